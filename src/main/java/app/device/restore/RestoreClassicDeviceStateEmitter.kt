/*
 * Turns a stream of nightlight device states into one StateFlow of CombinedState by handing each
 * incoming state to a RestoreClassicDeviceStateFactory, which looks content up in the repository.
 */
package app.device.restore

import app.api.ContentLibraryRepository
import app.common.ContextCoroutineScope
import app.devicestate.AbstractDeviceStateEmitter
import app.devicestate.AbstractDeviceStateFactory
import app.logging.LoggerHolder
import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

internal class RestoreClassicDeviceStateEmitter(
    deviceStateFlow: Flow<NightlightDeviceState>,
    deviceScope: ContextCoroutineScope,
    contentRepository: ContentLibraryRepository
) : AbstractDeviceStateEmitter() {
    val factory: AbstractDeviceStateFactory = RestoreClassicDeviceStateFactory(
        contentRepository = contentRepository
    )

    /**
     * flatMapLatest drops the flow built for an older state as soon as a newer state arrives, so
     * only the latest device state feeds combinedState. An error is logged and ends the upstream,
     * and the StateFlow keeps its last value. Eagerly starts collecting in deviceScope at
     * construction, with an empty CombinedState shown until the first result.
     */
    override val combinedState: StateFlow<CombinedState> = deviceStateFlow.flatMapLatest { state ->
        factory.createCombinedStateFlow(state)
    }.catch { throwable ->
        LoggerHolder.instance.logDebug(
            throwable,
            true,
            properties = mapOf("DeviceStateEmitter" to "RestoreClassicDeviceStateEmitter"),
        ) {
            "Error while producing combined state"
        }
    }.stateIn(
        scope = deviceScope,
        started = SharingStarted.Eagerly,
        initialValue = CombinedState(),
    )
}
