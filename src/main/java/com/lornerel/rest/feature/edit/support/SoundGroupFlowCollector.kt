package com.lornerel.rest.feature.edit.support

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResNames

// Maps each edited step state to the volume slider state of the sound group.
class SoundGroupFlowCollector<T>(private val collector: FlowCollector<CarouselState>) : FlowCollector<T> {
    /**
     * The cast throws if a value is not an InternalEditedStepState, and every value emits exactly
     * one slider state.
     */
    override suspend fun emit(value: T) =
        (value as InternalEditedStepState).let {
            collector.emit(CarouselState(it.soundEnabled, StringSource.resource(StringResNames.volumeLabel), SliderType.VOLUME, it.volume))
        }
}
