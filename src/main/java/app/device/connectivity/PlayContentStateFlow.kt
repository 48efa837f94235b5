/*
 * Pass-through flow: collecting it collects the source through a PlayContentStateCollector, so
 * downstream sees the same states in the same order.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState

class PlayContentStateFlow(private val source: Flow<NightlightDeviceState>) :
    Flow<NightlightDeviceState> {
    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        source.collect(PlayContentStateCollector(collector))
    }
}
