package com.lornerel.rest.composables.image

import androidx.compose.ui.graphics.Color

/**
 * Colours taken from a loaded image, for drawing over it. Any of them may be missing: a shape
 * image gives only its background, and a failed palette gives nothing. A luminance below 0.5
 * means a dark image.
 */
data class OverlayInfo(
    val primaryColor: Color?,
    val tintedColor: Color?,
    val backgroundArgb: Int?,
    val luminance: Float?,
)
