/*
 * Exposes the edited-state flow as a cold flow of carousel states. Each collect call subscribes to
 * the source again and sends every value through SingleStepLightGroupCollector to the caller.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LightGroupFlow(
    private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>
) : Flow<CarouselState> {

    override suspend fun collect(collector: FlowCollector<CarouselState>) {
        source.collect(SingleStepLightGroupCollector(collector))
    }

}
