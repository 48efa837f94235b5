/*
 * Turns each incoming value into one carousel state for the brightness slider card. The four
 * fields are taken from the value's light settings, plus a fixed label and slider type. Nothing is
 * filtered or buffered, so every upstream value gives exactly one downstream emission.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.resources.StringSource

import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

import kotlinx.coroutines.flow.FlowCollector

import rf.StringResNames

class SingleStepLightGroupCollector<T>(
   private val collector: FlowCollector<CarouselState>
) : FlowCollector<T> {
    // Maps each edited state to the brightness slider card
    override suspend fun emit(value: T) {
        // This cast throws ClassCastException for any other type, so T only works as
        // InternalEditedState. The smart cast it gives lets the lines below read lightState.
        value as EditKidSingleStepRoutineSupport.InternalEditedState
        collector.emit(
            CarouselState(
                value.lightState.keepPlayingSoundEnabled,
                StringSource.fromResource(StringResNames.brightness),
                SliderType.BRIGHTNESS,
                value.lightState.enabled
            )

        )

    }
}
