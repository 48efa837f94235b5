/*
 * Converts each emitted content list into data items and sorts them with ContentItemComparator
 * before passing the whole list downstream.
 */
package app.evvavik.viewmodel

import app.mapper.toDataItem
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Content2
import kotlinx.coroutines.flow.FlowCollector

class ContentItemListCollector(
    private val collector: FlowCollector<List<ContentItem>>
) : FlowCollector<List<Content2>> {
    override suspend fun emit(value: List<Content2>) {
        // An empty list is emitted as an empty list, and a new comparator is built for each
        // emission.
        collector.emit(value.map { it.toDataItem() }.sortedWith(ContentItemComparator()))
    }
}
