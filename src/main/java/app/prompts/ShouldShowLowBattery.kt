/*
 * Maps each device power-state update to a BatteryState by comparing the charge with a threshold
 * that is computed once and cached in the connection scope.
 */
package app.prompts

import app.api.FeatureToggleRepository
import app.common.ResettableScope
import co.vallenor.rest.domain.device.state.DeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class ShouldShowLowBattery(
    private val deviceStateEmitter: DeviceState,
    debugOptionsRepository: FeatureToggleRepository,
    connectionScope: ResettableScope
) {

    // Alert threshold: 98% while the debug option is on, 20% otherwise
    private val threshold: SharedFlow<Float> = flow {
        // Runs once as soon as the class is built, because sharing starts eagerly, and a replay of
        // one lets every later first() return this value.
        emit(
            if (debugOptionsRepository.isNotificationsEnabled())
                0.98f
            else
                0.2f
        )
    }
        .shareIn(connectionScope, SharingStarted.Eagerly, 1)

    fun observe(): Flow<BatteryState> {
        // Example: with charge 0.15, not charging and the toggle off, 0.15 <= 0.2 gives showAlert
        // true; an unknown charging state or no battery gives false.
        return deviceStateEmitter.powerState.map { powerState ->
            BatteryState(
                powerState.hasBattery
                        && powerState.chargingState != null && !powerState.chargingState.charging
                        && powerState.charge <= threshold.first(),
                powerState.charge
            )
        }
    }
}
