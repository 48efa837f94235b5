/*
 * Copies the sound carousel's toggle and slider into the edited alarm state.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

/**
 * Updates state when the sound settings is changed
 */
class SoundGroupUpdate(private val carousel: CarouselState) {
  suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
    // The slider value becomes the volume; all other fields, including soundId, are kept.
    return state.copy(
      soundEnabled = carousel.checked,
      volume = carousel.sliderValue,
    )
  }
}
