/*
 * Takes the volume from each device state and emits it downstream, which turns state emissions
 * into Int volume emissions.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState

class VolumeStateCollector(private val downstream: FlowCollector<Int>) :
    FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        downstream.emit(value.volume)
    }
}
