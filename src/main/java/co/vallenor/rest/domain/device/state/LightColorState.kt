/*
 * Light color as one of three variants sharing intensity and a ColorItem; CustomColor and NoColor
 * narrow that item's type.
 */
package co.vallenor.rest.domain.device.state

import co.vallenor.rest.domain.model.ColorItem
import app.common.RGBColor

/**
 * Private constructor limits subclasses to the nested variants, keeping when checks exhaustive.
 */
sealed class LightColorState private constructor() {

    abstract val colorContent: ColorItem
    abstract val intensity: Int

    data class Content(
        override val intensity: Int,
        override val colorContent: ColorItem,
    ) : LightColorState()

    data class CustomColor(
        val white: UShort,
        override val intensity: Int,
        val rgbColor: RGBColor,
        override val colorContent: ColorItem.CustomColor,
    ) : LightColorState()

    data class NoColor(
        override val colorContent: ColorItem.NoColor,
        override val intensity: Int,
    ) : LightColorState()
}
