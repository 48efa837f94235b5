/*
 * Builds a suspending state reducer that copies the captured carousel's expansion flag and
 * position into an edited-alarm state, leaving other fields unchanged.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

class SetCarouselState(
  private val it: CarouselState
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(
      isPlainColorCardExpanded = it.isExpanded,
      carouselPosition = it.position,
    )
}
