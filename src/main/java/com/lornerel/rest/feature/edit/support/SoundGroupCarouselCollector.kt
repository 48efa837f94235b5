/*
 * Turns each edit-state value from an untyped source flow into one sound-group CarouselState,
 * which SoundGroupCarouselFlow wraps around its source and SoundGroupStateUpdate later writes
 * back.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResNames

/** Converts the sound-group edit state into the shared carousel presentation model. */
internal class SoundGroupCarouselCollector(private val downstream: FlowCollector<CarouselState>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Requires a non-null InternalEditedCueState: a null or other value fails this cast,
        // whereas the sound-id collector accepts null.
        val state = value as EditCueSupport.InternalEditedCueState
        // Only checked and sliderValue vary with state; title and VOLUME slider type are fixed.
        downstream.emit(
            CarouselState(
                checked = state.soundEnabled,
                title = StringSource(StringResNames.soundTitle),
                sliderType = SliderType.VOLUME,
                sliderValue = state.volume,
            ),
        )
    }
}
