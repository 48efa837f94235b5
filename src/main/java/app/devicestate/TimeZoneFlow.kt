package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import n40.o_2

/**
 * A cold flow. Each collect re-subscribes to source and maps every state to its timeZone.
 */
class TimeZoneFlow(
    private val source: Flow<CombinedState>
) : Flow<o_2> {

    override suspend fun collect(collector: FlowCollector<o_2>) {
        source.collect(
            TimeZoneCollector(collector)
        )
    }
}
