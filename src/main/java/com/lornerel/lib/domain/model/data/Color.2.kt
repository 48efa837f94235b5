package com.lornerel.lib.domain.model.data

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.util.RGBColor
import com.lornerel.lib.util.toFakeShort
import kotlin.math.roundToInt

/**
 * A custom colour replaces the item's RGB with this colour's channels. Otherwise the item is
 * returned unchanged, or null if there is none.
 */
fun Color.contentItemWithCustomColor(): ContentItem? {
    return if (isCustomColor()) {
        contentItem?.copyWithCustomColor(this)
    } else {
        contentItem
    }
}

val ContentItem.isNoColor: Boolean
    get() = id == 9998L

val ContentItem.isCustomColor: Boolean
    get() = id == 9999L

fun ContentItem.copyWithCustomColor(color: Color): ContentItem {
    return copy(
        red = color.color.shr(16).and(0xFF).toFakeShort,
        green = color.color.and(0xFF).toFakeShort,
        blue = color.color.shr(8).and(0xFF).toFakeShort
    )
}

val Color.rgbColorIncorporatingWhite: RGBColor
    get() {
        val rgbColor = RGBColor(color)
        // The white channel adjusts the RGB only when it is set.
        return white?.let { whiteValue ->
            rgbColor.getAdjustedForWhite(whiteValue)
        } ?: rgbColor
    }

fun Color.copyWithContentItem(loadFunction: (Long) -> ContentItem?): Color {
    val contentItem = loadFunction(id)
    // Only take over the loaded item's values when it differs from the current one
    val updated = if (!isCustomColor() && contentItem?.id != this.contentItem?.id) {
        copy(
            duration = contentItem?.duration ?: duration,
            until = contentItem?.until ?: until,
            color = contentItem?.rgbColor?.value ?: color,
            white = contentItem?.white ?: white
        )
    } else {
        this
    }
    // This runs in both branches, so the loaded item, even null, is always passed on.
    return updated.setOrResetContentItem(contentItem)
}

/**
 * Returns a 2 byte integer intensity by a percentage value from 0 to 1.0
 */
fun getIntensityByPercentage(percent: Float): Int {
    // 0.5 gives 32767.5, which rounds to 32768. Input is not clamped, so values above 1.0 exceed
    // 65535.
    return (65535 * percent).roundToInt()
}
