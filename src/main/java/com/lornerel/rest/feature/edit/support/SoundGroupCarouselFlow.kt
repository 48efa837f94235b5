package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the edit state into the sound-group carousel with a volume slider. */
internal class SoundGroupCarouselFlow(
    private val source: Flow<Any?>,
) : Flow<CarouselState> {
    /**
     * Cold: each collect call collects the source afresh; a null upstream value makes the wrapping
     * collector throw.
     */
    override suspend fun collect(collector: FlowCollector<CarouselState>) {
        source.collect(SoundGroupCarouselCollector(collector))
    }
}
