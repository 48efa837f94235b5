/*
 * Turns a device-state flow into a flow of playing trigger types; each collect call starts a new
 * source collection through a PowerOffStateCollector.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState
import app.trigger.TriggerType

class PowerOffStateFlow(private val source: Flow<NightlightDeviceState>) :
    Flow<TriggerType> {
    override suspend fun collect(collector: FlowCollector<TriggerType>) {
        source.collect(PowerOffStateCollector(collector))
    }
}
