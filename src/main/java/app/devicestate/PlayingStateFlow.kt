/*
 * Cold Flow of playing states: collect routes source through PlayingStateCollector, so states
 * lacking a playingState never reach the collector.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayingStateFlow(
    private val source: Flow<CombinedState>
) : Flow<PlayingState> {

    override suspend fun collect(collector: FlowCollector<PlayingState>) {
        source.collect(
            PlayingStateCollector(collector)
        )
    }
}
