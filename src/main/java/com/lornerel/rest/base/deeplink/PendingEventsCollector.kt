package com.lornerel.rest.base.deeplink

import kotlinx.coroutines.flow.FlowCollector

internal class PendingEventsCollector(
    private val collector: FlowCollector<Boolean>,
    private val list: List<Event>
) : FlowCollector<List<Event>> {
    // Emits true while any of the expected events is still missing from the completed ones.
    override suspend fun emit(value: List<Event>) {
        // Duplicates are ignored; an empty expected list always yields false, since containsAll is
        // then true.
        collector.emit(!value.containsAll(list))
    }
}
