/*
 * Wraps a flow of nullable sound content so that collectors receive ContentItem values, each
 * converted by ContentItemCollector as it arrives.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentItemFlow(
    private val source: Flow<SoundContent2?>,
) : Flow<ContentItem?> {
    override suspend fun collect(collector: FlowCollector<ContentItem?>) {
        // Each collect call collects the source again with a new wrapper, and this class keeps no
        // state between calls.
        source.collect(ContentItemCollector(collector))
    }
}
