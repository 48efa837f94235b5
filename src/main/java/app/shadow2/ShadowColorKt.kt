/*
 * Converts a shadow color to RGB, passing each present channel through
 * ColorTemperature.toShortLevel.
 */
package app.shadow2

import app.color.ColorTemperature
import app.common.RGBColor
import com.lornerel.lib.domain.protocol.shadow.ShadowColor

/**
 * Returns null only when all three channels are null.
 */
fun ShadowColor.toRgbColor(): RGBColor? =
    if (r != null || g != null || b != null) {
        // A missing channel counts as 0
        val toShort = { v: Int? -> v?.let { ColorTemperature.toShortLevel(it.toShort()) } ?: 0.toShort() }
        RGBColor.fromShorts(toShort(r), toShort(g), toShort(b))
    } else null
