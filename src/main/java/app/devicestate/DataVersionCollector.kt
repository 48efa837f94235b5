/*
 * Emits dataVersion for each CombinedState that has one. A null dataVersion is skipped rather than
 * forwarded.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.FlowCollector

class DataVersionCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.dataVersion
            ?.let { collector.emit(it) }
    }
}
