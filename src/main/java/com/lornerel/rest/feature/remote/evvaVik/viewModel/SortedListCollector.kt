package com.lornerel.rest.feature.remote.evvaVik.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each emitted list is passed on as a new list sorted by EvvaVikRemoteViewModelComparator.
 */
internal class SortedListCollector(
    private val collector: FlowCollector<List<ContentItem>>) : FlowCollector<List<ContentItem>> {
    override suspend fun emit(value: List<ContentItem>) {
        collector.emit(value.sortedWith(EvvaVikRemoteViewModelComparator()))
    }
}
