/*
 * Wraps a flow of CombinedState so that collecting it yields mapped ChannelPlayingState values.
 */
package belrivel

import co.vallenor.rest.domain.device.state.DeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StateMappingFlow(
    private val flow: Flow<DeviceState.CombinedState>
) : Flow<ChannelPlayingState> {

    override suspend fun collect(collector: FlowCollector<ChannelPlayingState>) {
        // Each collect call wraps its downstream collector in a new mapping collector.
        val flowCollector = StateMappingCollector<DeviceState.CombinedState>(collector)
        flow.collect(flowCollector)
    }

}
