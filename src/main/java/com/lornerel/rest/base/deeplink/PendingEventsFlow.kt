package com.lornerel.rest.base.deeplink

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect wraps the source with a fresh collector holding the same expected list.
 */
internal class PendingEventsFlow(private val source: Flow<List<Event>>, private val list: List<Event>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PendingEventsCollector(collector, list))
    }
}
