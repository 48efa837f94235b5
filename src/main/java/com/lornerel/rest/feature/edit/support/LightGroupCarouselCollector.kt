/*
 * Turns each edited cue state from upstream into a brightness carousel state and passes it to the
 * wrapped collector. LightGroupCarouselFlow installs this class as the collector of its upstream
 * flow.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.compose.util.resources.StringSource

import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

import kotlinx.coroutines.flow.FlowCollector

import resources.StringResNames

class LightGroupCarouselCollector<T>(private val collector: FlowCollector<CarouselState>) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // This cast does not allow null, unlike the one in ColorSelectionCollector, so a null
        // value or a value of another type throws.
        val state = value as EditCueSupport.InternalEditedCueState
        // The label and slider type are always the same; only the color toggle and the brightness
        // come from the state.
        val carouselState = CarouselState(
            state.colorEnabled,
            StringSource.resource(StringResNames.brightnessLabel),
            SliderType.BRIGHTNESS,
            state.brightness
        )
        collector.emit(carouselState)
    }
}
