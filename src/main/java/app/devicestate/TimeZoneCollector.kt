/*
 * Forwards timeZone from every CombinedState, including null, so downstream receives exactly one
 * kotlinx.datetime TimeZone or null per source state.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.TimeZone

class TimeZoneCollector(
    private val collector: FlowCollector<TimeZone?>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        collector.emit(value.timeZone)
    }
}
