/*
 * Cold Flow of the playing routine: the nullable element type lets a state without a routine reach
 * collectors as null instead of being skipped. Each collect call starts its own collection of
 * source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayingRoutineFlow(
    private val source: Flow<CombinedState>
) : Flow<PlayingState.PlayingRoutine?> {

    override suspend fun collect(collector: FlowCollector<PlayingState.PlayingRoutine?>) {
        source.collect(
            PlayingRoutineCollector(collector)
        )
    }
}
