/*
 * Adapts a downstream Boolean collector so that every CombinedState yields exactly one
 * nightlightOn value, with no filtering.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.FlowCollector

class NightlightOnCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        collector.emit(value.nightlightOn)
    }
}
