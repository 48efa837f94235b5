/*
 * Maps each device state to its playing trigger type and emits that value downstream, which turns
 * a state flow into a TriggerType flow.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState
import app.trigger.TriggerType

class PowerOffStateCollector(private val downstream: FlowCollector<TriggerType>) :
    FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        downstream.emit(value.playing)
    }
}
