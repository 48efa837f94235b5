/*
 * Maps a flow of completed ScreenFlag lists to booleans via PendingEventsCollector: [A] checked
 * against [A, B] gives true, [B, A] gives false.
 */
package com.lornerel.rest.base.deeplink

import kotlinx.coroutines.flow.Flow
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.FlowCollector

internal class PendingEventsFlow(private val source: Flow<List<ScreenFlag>>, private val list: List<ScreenFlag>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PendingEventsCollector(collector, list))
    }
}
