/*
 * A Flow of carousel states built on a flow of edited cue states: each collect starts a new
 * collection of the upstream and maps every value through LightGroupCarouselCollector.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LightGroupCarouselFlow(
    private val upstream: Flow<EditCueSupport.InternalEditedCueState>
) : Flow<CarouselState> {

    override suspend fun collect(collector: FlowCollector<CarouselState>) {
        // Values are emitted in the collecting coroutine, one for each upstream value.
        upstream.collect(LightGroupCarouselCollector(collector))
    }
}
