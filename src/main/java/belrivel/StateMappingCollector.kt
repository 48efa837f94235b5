/*
 * Maps each combined device state to a ChannelPlayingState and forwards it downstream, dropping
 * states with no mapping; StateMappingFlow creates it for each collection.
 */
package belrivel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.FlowCollector

internal class StateMappingCollector<T>(
    private val collector: FlowCollector<ChannelPlayingState>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Each value is cast to CombinedState, so a value of any other type throws
        // ClassCastException.
        val newState = (value as DeviceState.CombinedState)
            .let { s ->
                when (val p = s.playingState) {
                    is PlayingState.PlayingRoutine -> p.toRoutineState()
                    // Alarm and Remote both map from the sound state, and give null when it is
                    // absent.
                    PlayingState.Alarm,
                    PlayingState.Remote -> s.soundState?.toRemoteState()
                    null -> null
                }
            }

        // states without a mapping are skipped
        newState?.let {
            collector.emit(it)
        }
    }

}
