/*
 * Resolves the color and white level a step shows from its color content and optional overrides,
 * and holds the default intensity.
 */
package app.routine

import app.common.toRawValue
import app.common.RGBColor
import co.vallenor.rest.domain.model.ColorItem

/**
 * Default intensity, from the fraction 0.25 passed through toRawValue.
 */
val defaultIntensity = toRawValue(0.25f)

fun resolveCustomColor(content: ColorItem, customColor: RGBColor?): RGBColor = pickCustomColor(content, customColor)

fun resolveCustomColorWhite(content: ColorItem, customColorWhite: UShort?): Short {
    return pickCustomColorWhite(content, customColorWhite)
}

// Only a custom color uses the stored override; other kinds use their own color or none.
private fun pickCustomColor(content: ColorItem, customColor: RGBColor?): RGBColor {
    // A custom color with no override, NoColor and ColorSeries all get a default-constructed
    // RGBColor.
    return when (content) {
        is ColorItem.CustomColor -> customColor ?: RGBColor()
        is ColorItem.Color2 -> content.rgb
        is ColorItem.NoColor, is ColorItem.ColorSeries -> RGBColor()
    }
}

private fun pickCustomColorWhite(content: ColorItem, customColorWhite: UShort?): Short {
    // A custom color with no white override gives 0; UShort to Short keeps the bits, so an
    // override of 40000 comes out as -25536.
    return when (content) {
        is ColorItem.CustomColor -> customColorWhite?.toShort() ?: 0
        is ColorItem.Color2 -> content.white.toShort()
        is ColorItem.NoColor, is ColorItem.ColorSeries -> 0
    }
}
