/*
 * Flow of volume carousel states; collecting it collects the source through a new
 * carousel-building collector, so each upstream state reaches the caller as one CarouselState.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundGroupLambda17Flow(
  private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>,
) : Flow<CarouselState> {
  override suspend fun collect(collector: FlowCollector<CarouselState>) {
    source.collect(
        SoundGroupLambda17Collector(
            collector = collector,
        ),
    )
  }
}
