/*
 * Turns each edited alarm state into the sound group's carousel state and forwards it downstream,
 * one output per input with no deduplication. The toggle mirrors soundEnabled, and the volume
 * slider shows volume. The title is always the same resource.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResNames

class SoundGroupMapCollector(
    private val downstream: FlowCollector<CarouselState>
) : FlowCollector<InternalEditedAlarmState> {
    override suspend fun emit(value: InternalEditedAlarmState) =
        downstream.emit(
            CarouselState(
                checked = value.soundEnabled,
                title = StringSource.fromResource(StringResNames.soundGroupTitle),
                sliderType = SliderType.VOLUME,
                sliderValue = value.volume
            )
        )
}
