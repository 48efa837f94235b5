package co.vallenor.rest.domain.device.connectivity

import co.vallenor.rest.domain.device.BaseDevice
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds a device's latest state and the flow of its changes.
 */
interface NightlightStateHolder<STATE : BaseDevice.DeviceState> {
    val state: STATE

    val stateFlow: StateFlow<STATE>
}
