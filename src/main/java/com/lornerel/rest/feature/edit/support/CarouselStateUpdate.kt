/*
 * A suspendable state-to-state function that writes the carousel's color toggle and brightness
 * into an edited cue state.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

internal class CarouselStateUpdate(private val carouselState: CarouselState) :
    suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {

    override suspend operator fun invoke(
        state: EditCueSupport.InternalEditedCueState,
    ): EditCueSupport.InternalEditedCueState {
        // The copy keeps every other field, so only these two values change.
        return state.copy(
            colorEnabled = carouselState.colorEnabled,
            brightness = carouselState.brightness
        )
    }
}
