/*
 * Passes each nullable sound content value downstream after turning it into a ContentItem with
 * toDataItem.
 */
package app.evvavik.viewmodel

import app.mapper.toDataItem
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.FlowCollector

class ContentItemCollector(
    private val collector: FlowCollector<ContentItem?>
) : FlowCollector<SoundContent2?> {
    override suspend fun emit(value: SoundContent2?) {
        // Null stays null, and the mapper runs only for non-null values.
        collector.emit(value?.toDataItem())
    }
}
