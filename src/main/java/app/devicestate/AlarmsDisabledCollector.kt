/*
 * Adapts a downstream Boolean collector so that every CombinedState received yields exactly one
 * alarmsDisabled value, with none skipped.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.FlowCollector

class AlarmsDisabledCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        collector.emit(value.alarmsDisabled)
    }
}
