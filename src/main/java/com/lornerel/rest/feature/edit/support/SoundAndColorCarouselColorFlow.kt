package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the edit state into the color selection shown by the sound/color carousel. */
internal class SoundAndColorCarouselColorFlow(
    private val source: Flow<Any?>,
) : Flow<ColorSelectionInfo> {
    /**
     * Cold: each collect call collects the source again with a new wrapping collector, so no state
     * is shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<ColorSelectionInfo>) {
        source.collect(SoundAndColorCarouselColorCollector(collector))
    }
}
