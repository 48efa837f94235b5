/*
 * Adapts a downstream collector so that each incoming sound content is converted with toDataItem
 * before it is emitted; null values are forwarded as null.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import app.mapper.toDataItem
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.FlowCollector

internal class ContentItemCollector(
    private val collector: FlowCollector<ContentItem?>,
) : FlowCollector<SoundContent2?> {
    override suspend fun emit(value: SoundContent2?) {
        collector.emit(value?.toDataItem())
    }
}
