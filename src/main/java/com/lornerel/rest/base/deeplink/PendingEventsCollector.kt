package com.lornerel.rest.base.deeplink

import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.FlowCollector

internal class PendingEventsCollector(
    private val collector: FlowCollector<Boolean>,
    private val list: List<ScreenFlag>
) : FlowCollector<List<ScreenFlag>> {
    // Emits true while any of the expected events is still missing from the completed ones.
    override suspend fun emit(value: List<ScreenFlag>) {
        // Duplicates are ignored; an empty expected list always yields false, since containsAll is
        // then true.
        collector.emit(!value.containsAll(list))
    }
}
