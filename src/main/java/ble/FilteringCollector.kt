/*
 * Sits between FilteredFlow and the real collector, dropping empty batches before they reach it.
 */
package ble

import kotlinx.coroutines.flow.FlowCollector
import app.tracking.AnalyticsEvent

/**
 * Passes on only non-empty event lists.
 */
class FilteringCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<List<AnalyticsEvent>> {

    /**
     * T is erased at runtime, so this cast checks nothing; FilteredFlow supplies a collector of
     * event lists.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: List<AnalyticsEvent>) {
        if (value.isNotEmpty()) collector.emit(value as T)
    }
}
