/*
 * For each device power state, emits whether a low-battery warning should show, along with the
 * battery level. The threshold is read once from the debug options and shared in the connection
 * scope with a replay of one, so each emission reuses that cached value.
 */
package co.vallenor.rest.usecase.state.kid

import app.common.ResettableScope
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class ShouldShowLowBattery(
  private val deviceStateEmitter: DeviceStateEmitter,
  debugOptionsRepository: DebugOptionsRepository,
  connectionScope: ResettableScope
) {
  /**
   * Eagerly starts the read as soon as this class is built; first() suspends until that single
   * value has been replayed.
   */
  private val lowBatteryThreshold =
    suspend {
        if (debugOptionsRepository.getHigherLowBatteryAlertThreshold()) {
          // The debug option raises the threshold close to full, so the warning shows at almost
          // any level.
          0.98f
        } else {
          0.20f
        }
      }
      .asFlow()
      .shareIn(connectionScope, SharingStarted.Eagerly, 1)

  operator fun invoke(): Flow<LowBatteryState> =
    deviceStateEmitter.powerState.map {
      LowBatteryState(
        show =
          it.isKnown &&
            it.charger?.isCharging == false &&
            it.batteryLevel <= lowBatteryThreshold.first(),
        batteryLevel = it.batteryLevel
      )
    }
}
