/*
 * Copies the carousel's checked flag into lightEnabled and its slider value into brightness on the
 * edited step state, the reverse of LightGroupMappedCollector's mapping.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

internal class LightGroupCarouselUpdate(
    private val carouselState: CarouselState,
) {

    suspend operator fun invoke(
        state: InternalEditedStepState,
    ): InternalEditedStepState {

        return state.copy(
            lightEnabled = carouselState.checked,
            brightness = carouselState.sliderValue
        )
    }
}
