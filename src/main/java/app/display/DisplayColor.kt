/*
 * Turns domain color items and step colors into Compose colors and image sources. Solid colors are
 * RGB values adjusted by a white component, then split into channels; items without color become
 * transparent, and createPainter chooses between a solid-color painter and an image from the
 * item's URL.
 */
package app.display

import androidx.compose.ui.graphics.Color
import app.common.RGBColor
import app.mapper.adjustForWhite
import app.mapper.adjustForWhiteShort
import app.mapper.getBlue
import app.mapper.getGreen
import app.mapper.getRed
import app.routine.StepColor2
import app.ui5.ImageSource2

/**
 * Only Color2 yields a color, from its own rgb and white; every other kind is transparent.
 */
fun modelColorToComposeColor(color: co.vallenor.rest.domain.model.ColorItem): Color {
    return when (color) {
        is co.vallenor.rest.domain.model.ColorItem.Color2 -> rgbToComposeColor(color.rgb.adjustForWhite(color.white.toInt()))
        else -> Color.Transparent
    }
}

/**
 * All three color kinds use the step's effective color and white, not the item's values, so the
 * branches only separate them from NoColor.
 */
fun displayColorToComposeColor(color: StepColor2): Color =
    when (val content = color.content) {
        is co.vallenor.rest.domain.model.ColorItem.CustomColor -> rgbToComposeColor(color.effectiveColor().adjustForWhiteShort(color.effectiveWhite()))
        is co.vallenor.rest.domain.model.ColorItem.ColorSeries -> rgbToComposeColor(color.effectiveColor().adjustForWhiteShort(color.effectiveWhite()))
        is co.vallenor.rest.domain.model.ColorItem.Color2 -> rgbToComposeColor(color.effectiveColor().adjustForWhiteShort(color.effectiveWhite()))
        is co.vallenor.rest.domain.model.ColorItem.NoColor -> Color.Transparent
    }

fun rgbToComposeColor(color: RGBColor): Color = Color(color.getRed(), color.getGreen(), color.getBlue())

fun displayColorPainter(color: StepColor2): ImageSource2 {
    return createPainter(color)
}

/**
 * thumbnail only reaches the image source; solid-color painters ignore it.
 */
fun createPainter(color: StepColor2, thumbnail: Boolean = false): ImageSource2 {
    val colorItem = color.content
    // Special items are shown as a series without children
    return when (val content = if (colorItem.isSpecial) {
        // The copy keeps the image URL, so a special item always takes the image branch, never the
        // solid-color one.
        co.vallenor.rest.domain.model.ColorItem.ColorSeries(
            id = colorItem.id,
            title = colorItem.title,
            imageUrl = colorItem.imageUrl,
            newItem = colorItem.newItem,
            isPremium = colorItem.isPremium,
            hidden = colorItem.hidden,
            filters = colorItem.filters,
            series = emptyList(),
        )
    } else colorItem) {
        is co.vallenor.rest.domain.model.ColorItem.CustomColor -> ImageSource2.fromColor(displayColorToComposeColor(color))
        else -> ImageSource2.fromSource(colorItem.imageUrl, thumbnail = thumbnail)
    }
}
