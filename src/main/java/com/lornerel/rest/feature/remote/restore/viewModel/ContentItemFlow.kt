package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Sound2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContentItemFlow(
    private val source: Flow<Sound2?>,
) : Flow<ContentItem?> {
    override suspend fun collect(collector: FlowCollector<ContentItem?>) {
        // Emits one ContentItem, or null, per upstream Sound2, with no filtering or deduplication.
        source.collect(ContentItemCollector(collector))
    }
}
