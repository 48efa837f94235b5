/*
 * Presents a flow of edited step states as a flow of brightness carousel states, mapping each
 * emission through LightGroupMappedCollector and reading the source only when collected.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LightGroupMappedFlow(
    private val source: Flow<InternalEditedStepState>
) : Flow<CarouselState> {

    override suspend fun collect(
        collector: FlowCollector<CarouselState>
    ) {
        source.collect(
            LightGroupMappedCollector(collector)
        )
    }
}
