/*
 * Cold Flow of data version strings: collect runs source through DataVersionCollector and suspends
 * until that collection ends.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataVersionFlow(
    private val source: Flow<CombinedState>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            DataVersionCollector(collector)
        )
    }
}
