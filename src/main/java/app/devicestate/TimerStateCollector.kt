/*
 * Forwards timerState from each CombinedState downstream. A null timerState is skipped, so
 * downstream receives only non-null TimerState values.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.TimerState
import kotlinx.coroutines.flow.FlowCollector

class TimerStateCollector(
    private val collector: FlowCollector<TimerState>,
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.timerState
            ?.let { collector.emit(it) }
    }
}
