/*
 * Returns a copy of the edited state whose light and sound toggles follow the carousel's flags.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

internal fun InternalEditedStepState.soundGroupStateImpl(carouselState: CarouselState) = copy(
    lightEnabled = carouselState.isLightEnabled(),
    soundEnabled = carouselState.isSoundEnabled()
)
