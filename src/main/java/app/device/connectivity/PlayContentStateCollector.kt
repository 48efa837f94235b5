/*
 * Relays every device state to the downstream collector unchanged and suspends until that emit
 * returns.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState

class PlayContentStateCollector(private val downstream: FlowCollector<NightlightDeviceState>) :
    FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        downstream.emit(value)
    }
}
