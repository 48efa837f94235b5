package com.lornerel.rest.feature.remote.evvaVik.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper for a flow that sorts list emissions.
 *
 * Each list collected from the wrapped flow is emitted sorted.
 *
 */
private class SortedItemsFlow(private val flow: Flow<List<ContentItem>>) : Flow<List<ContentItem>> {
    /**
     * Every collect call collects the wrapped flow again, sorting each list for this collector
     * only.
     */
    override suspend fun collect(collector: FlowCollector<List<ContentItem>>) {
        flow.collect(SortedListCollector(collector))
    }
}
