package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.FlowCollector

class PlayingStateCollector(
    private val collector: FlowCollector<PlayingState>
) : FlowCollector<CombinedState> {

    /**
     * One emission per source state, with no filtering or deduplication here.
     */
    override suspend fun emit(value: CombinedState) {
        collector.emit(value.playingState)
    }
}
