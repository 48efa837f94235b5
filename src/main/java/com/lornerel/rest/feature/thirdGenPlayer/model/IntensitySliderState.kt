/*
 * Holds a slider's percentage label, its SliderType, its current intensity and the action typed
 * over Float values that reports changes.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import v3.ViewAction
import androidx.compose.runtime.Immutable
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.slider.SliderType
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

/**
 * intensity falls back to 0f when the caller omits it; each other field has no default.
 */
@Immutable
data class IntensitySliderState(
    val percentageInfo: StringSource,
    val sliderType: SliderType,
    val intensity: Float = 0f,
    val onChange: ViewAction.ValueChange<Float, ThirdGenPlayerAction>
)
