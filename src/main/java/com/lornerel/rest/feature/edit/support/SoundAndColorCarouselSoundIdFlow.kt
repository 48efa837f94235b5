package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the edit state into the selected sound id, or null when there is no state. */
internal class SoundAndColorCarouselSoundIdFlow(
    private val source: Flow<Any?>,
) : Flow<ContentId?> {
    /**
     * Cold: each collect call collects the source afresh, and null upstream values reach the
     * collector as null ids.
     */
    override suspend fun collect(collector: FlowCollector<ContentId?>) {
        source.collect(SoundAndColorCarouselSoundIdCollector(collector))
    }
}
