/*
 * Presents a flow of content lists as a flow of sorted ContentItem lists, leaving the mapping and
 * ordering to ContentItemListCollector.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Content2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentItemListFlow(
    private val source: Flow<List<Content2>>,
) : Flow<List<ContentItem>> {
    override suspend fun collect(collector: FlowCollector<List<ContentItem>>) {
        // Each collect call gets its own collector wrapper, so separate collectors share nothing.
        source.collect(ContentItemListCollector(collector))
    }
}
