/*
 * Cold Flow of nullable time zones: collect routes source through TimeZoneCollector, and each call
 * starts its own collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.TimeZone

class TimeZoneFlow(
    private val source: Flow<CombinedState>
) : Flow<TimeZone?> {

    override suspend fun collect(collector: FlowCollector<TimeZone?>) {
        source.collect(
            TimeZoneCollector(collector)
        )
    }
}
