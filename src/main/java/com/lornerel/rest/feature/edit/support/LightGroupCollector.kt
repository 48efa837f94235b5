/*
 * Turns each edited alarm state it receives into a brightness carousel state and forwards it to
 * the wrapped collector.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.resources.StringSource

import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState

import kotlinx.coroutines.flow.FlowCollector

import resources.StringResNames

/**
 * Maps each edited alarm state to the brightness carousel state of the light group
 */
class LightGroupCollector<T>(private val collector: FlowCollector<CarouselState>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Throws ClassCastException for null or any other type.
    val edited = value as InternalEditedAlarmState
    // Only the checked flag and slider value vary between emissions.
    collector.emit(
      CarouselState(
        checked = edited.lightEnabled,
        title = StringSource.resource(StringResNames.light_group_title),
        sliderType = SliderType.BRIGHTNESS,
        sliderValue = edited.brightness,
      )
    )
  }
}
