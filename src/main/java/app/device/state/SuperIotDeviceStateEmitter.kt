/*
 * Turns a stream of nightlight device states into one shared combined-state StateFlow. Each
 * incoming state goes to a SuperIotStateFactory, which builds a combined-state flow from it.
 * flatMapLatest cancels the previous inner flow as soon as a newer device state arrives. Errors
 * are logged, and the result lives in the device scope.
 */
package app.device.state

import app.api.FeatureToggleRepository
import app.api.ProductDataSource
import app.api.ObvaLorRepository
import app.common.ContextCoroutineScope
import app.devicestate.AbstractDeviceStateEmitter
import app.devicestate.AbstractDeviceStateFactory
import app.logging.LoggerHolder
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class SuperIotDeviceStateEmitter(
    deviceStateFlow: Flow<NightlightDeviceState>,
    deviceScope: ContextCoroutineScope,
    superContentRepository: ProductDataSource,
    scheduledRoutinesRepository: ObvaLorRepository,
    debugOptionsRepository: FeatureToggleRepository,
    product: Product
) : AbstractDeviceStateEmitter() {
    override val combinedState: StateFlow<DeviceState.CombinedState>

    /**
     * This is declared above init because property initializers run in order, and the init block
     * already needs this factory.
     */
    val superIotActions: AbstractDeviceStateFactory = SuperIotStateFactory(
        superContentRepository = superContentRepository,
        scheduledRoutinesRepository = scheduledRoutinesRepository,
        product = product,
        debugOptionsRepository = debugOptionsRepository
    )

    init {
        // Collection starts lazily with the first subscriber and then runs for the scope's
        // lifetime. Until the first combined state arrives, readers see an empty CombinedState().
        // After an error, catch completes the flow, so the last value stays current.
        combinedState = deviceStateFlow
            .flatMapLatest { superIotActions.createCombinedStateFlow(it) }
            .catch { cause ->
                LoggerHolder.logDebug(
                    cause,
                    true,
                    properties = mapOf("DeviceStateEmitter" to "SuperIotDeviceStateEmitter")
                ) {
                    "Error while producing combined state"
                }
            }
            .stateIn(
                scope = deviceScope,
                started = SharingStarted.Lazily,
                initialValue = DeviceState.CombinedState()
            )
    }
}
