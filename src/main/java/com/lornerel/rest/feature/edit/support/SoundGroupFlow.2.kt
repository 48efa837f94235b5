/*
 * Turns a flow of edited step states into carousel states by wrapping each downstream collector in
 * SoundGroupFlowCollector, which maps every emitted value to the volume slider state.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundGroupFlow(private val source: Flow<InternalEditedStepState>) : Flow<CarouselState> {
    override suspend fun collect(collector: FlowCollector<CarouselState>) = source.collect(SoundGroupFlowCollector(collector))
}
