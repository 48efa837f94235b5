package com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType

/**
 * State of a toggleable card: its title row switch, and the slider shown under it while checked.
 */
data class CarouselState(
    val checked: Boolean,
    val title: StringSource,
    val sliderType: SliderType,
    val sliderValue: Float,
)
