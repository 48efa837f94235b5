/*
 * Cold Flow of timer states: collect runs source through TimerStateCollector, and each call starts
 * an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.TimerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimerStateFlow(
    private val source: Flow<CombinedState>
) : Flow<TimerState> {

    override suspend fun collect(collector: FlowCollector<TimerState>) {
        source.collect(
            TimerStateCollector(collector)
        )
    }
}
