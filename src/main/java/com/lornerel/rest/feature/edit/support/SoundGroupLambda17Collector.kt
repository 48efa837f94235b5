/*
 * Builds a volume carousel state from the sound in each edited state, copying its selected item id
 * and playing flag, and emits one for each upstream state.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.FlowCollector
import rf.StringResNames

class SoundGroupLambda17Collector(
  private val collector: FlowCollector<CarouselState>,
) : FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState> {
  override suspend fun emit(value: EditKidSingleStepRoutineSupport.InternalEditedState) {
    // The title and slider type are the same volume values on every emission; only the selected
    // item id and the playing flag follow the state.
    collector.emit(
        value =CarouselState(
          itemSelectedId = value.sound.selectedItemId,
          title = StringSource.fromRes(StringResNames.volume),
          sliderType = SliderType.VOLUME,
          isPlaying = value.sound.isPlaying,
        ),
    )
  }
}
