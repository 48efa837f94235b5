/*
 * Slider item holding a title, percentage text, position and change callback.
 */
package app.editform

import app.ui5.StringSource

/**
 * valueRange defaults to 0f..1f and onChange to a no-op, and the position is not checked against
 * the range.
 */
data class EditFormSlider(
    val show: Boolean,
    val cardTitle: StringSource,
    val percentageInfo: StringSource,
    val sliderPosition: Float,
    val valueRange: ClosedRange<Float> = 0f..1f,
    val enabled: Boolean = true,
    val alpha: Float = 1f,
    val onChange: (Float) -> Unit = {}
) : EditFormItem
