package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.FlowCollector

class PlayingStateCollector(
    private val collector: FlowCollector<PlayingState>
) : FlowCollector<CombinedState> {

    /**
     * Forwards playingState when the source state has one; states without it emit nothing.
     */
    override suspend fun emit(value: CombinedState) {
        value.playingState?.let { collector.emit(it) }
    }
}
