/*
 * Wraps a state flow so that each collection sends its values through a PlayContentMatchCollector,
 * which leaves only remotely triggered states for soundId.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState

class PlayContentMatchFlow(
    private val source: Flow<NightlightDeviceState>,
    private val soundId: Long?,
) : Flow<NightlightDeviceState> {
    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        source.collect(PlayContentMatchCollector(collector, soundId))
    }
}
