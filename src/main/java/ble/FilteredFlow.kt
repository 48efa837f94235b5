/*
 * Wraps an event-list flow so that each collect routes values through FilteringCollector, and the
 * downstream collector then sees only non-empty lists.
 */
package ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.tracking.AnalyticsEvent

class FilteredFlow(
    private val flow: Flow<List<AnalyticsEvent>>
) : Flow<List<AnalyticsEvent>> {

    override suspend fun collect(collector: FlowCollector<List<AnalyticsEvent>>) {
        flow.collect(FilteringCollector(collector))
    }
}
