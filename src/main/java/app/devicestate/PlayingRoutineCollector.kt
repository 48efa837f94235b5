/*
 * Forwards playingRoutine from every CombinedState, including null. Downstream therefore receives
 * one value per source state, and null marks a state with no routine.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.FlowCollector

class PlayingRoutineCollector(
    private val collector: FlowCollector<PlayingState.PlayingRoutine?>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        collector.emit(value.playingRoutine)
    }
}
