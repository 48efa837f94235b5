/*
 * Turns each edited step state it receives into a brightness carousel state and forwards it to the
 * downstream collector, which LightGroupMappedFlow supplies when it wraps the caller's collector.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.FlowCollector
import rf.StringResNames

internal class LightGroupMappedCollector<T>(
    private val downstream: FlowCollector<CarouselState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Precondition: every value is an InternalEditedStepState, as LightGroupMappedFlow's
        // source gives; any other type throws ClassCastException here.
        val state = value as InternalEditedStepState

        downstream.emit(
            CarouselState(
                checked = state.lightEnabled,
                title = StringSource.fromResource(StringResNames.brightness),
                sliderType = SliderType.BRIGHTNESS,
                sliderValue = state.brightness
            )
        )
    }
}
