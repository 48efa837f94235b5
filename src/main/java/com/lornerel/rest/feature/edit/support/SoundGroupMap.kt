/*
 * Adapts a flow of edited alarm states into sound-group carousel states. Each collection collects
 * the source anew through a fresh SoundGroupMapCollector.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundGroupMap(
    private val source: Flow<InternalEditedAlarmState>,
) : Flow<CarouselState> {
    override suspend fun collect(collector: FlowCollector<CarouselState>) =
        source.collect(SoundGroupMapCollector(collector))
}
