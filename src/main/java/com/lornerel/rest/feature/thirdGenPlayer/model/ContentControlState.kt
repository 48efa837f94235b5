/*
 * Pairs one content button with its intensity slider in a single immutable value.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import androidx.compose.runtime.Immutable

@Immutable
data class ContentControlState(
    val contentButtonState: ContentButtonState,
    val sliderState: IntensitySliderState
)
