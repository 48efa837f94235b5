package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContentItemFlow(
    private val source: Flow<SoundContent2?>,
) : Flow<ContentItem?> {
    override suspend fun collect(collector: FlowCollector<ContentItem?>) {
        // Emits one ContentItem, or null, per upstream SoundContent2, with no filtering or deduplication.
        source.collect(ContentItemCollector(collector))
    }
}
