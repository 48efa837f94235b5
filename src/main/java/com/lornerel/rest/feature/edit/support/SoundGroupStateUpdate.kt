package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

/** Copies the sound carousel's selection and slider value back into the edit state. */
internal class SoundGroupStateUpdate(
    private val carousel: CarouselState,
) {
    /**
     * Only the enabled flag and volume are taken from the carousel; every other field of the state
     * is copied unchanged.
     */
    fun update(state: EditCueSupport.InternalEditedCueState): EditCueSupport.InternalEditedCueState {
        return state.copy(
            soundEnabled = carousel.checked,
            volume = carousel.sliderValue,
        )
    }
}
