/*
 * Models a light colour setting as a parcelable value and ties it to the ContentItem with the same
 * id. Ids 9998 and 9999 mark no-colour and custom-colour, and both Color and ContentItem check
 * them. The contentItem link sits outside the constructor, so it is not parcelled, copied or
 * compared. copyWithContentItem loads an item by id, takes over its values and attaches it.
 * contentItemWithCustomColor recolours the attached item with this colour's RGB.
 */
package com.lornerel.lib.domain.model.data

import android.os.Parcelable
import com.lornerel.lib.domain.entity.content.ContentItem
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.util.RGBColor
import com.lornerel.lib.util.toFakeShort
import kotlin.math.roundToInt

@Parcelize
data class Color(
    val id: Long = 0,
    val until: Until = Until.DURATION,
    val duration: Int = 0,
    val color: Int = 0,
    val intensity: Int = 0,
    val white: Int? = null
) : Parcelable
{
    companion object
    {
        const val NO_COLOR_ID = 9998L
        const val CUSTOM_COLOR_ID = 9999L
    }

    @IgnoredOnParcel
    @Transient
    var contentItem: ContentItem? = null
        private set

    fun setOrResetContentItem(item: ContentItem?): Color
    {
        // A null item always clears the link. A non-null item must carry this colour's id; on a
        // mismatch the method throws and the link stays unchanged.
        if (item == null || item.id == this.id)
        {
            this.contentItem = item
        }
        else
        {
            throw IllegalStateException("Wrong content item - id does not match")
        }
        return this
    }

    // The default id is 0, so a default Color is not set. Both special ids count as set.
    fun isSet() = id > 0
    fun isCustomColor() = id == CUSTOM_COLOR_ID
    fun isNoColor() = id == NO_COLOR_ID
}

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
    // Splits the packed int as 0xRRGGBB, so 0x336699 gives red 0x33, green 0x66 and blue 0x99.
    return copy(
        red = color.color.shr(16).and(0xFF).toFakeShort,
        green = color.color.shr(8).and(0xFF).toFakeShort,
        blue = color.color.and(0xFF).toFakeShort
    )
}

val Color.rgbColorIncorporatingWhite: RGBColor
    get() {
        // Without a white value the plain RGB colour is returned.
        val rgbColor = RGBColor(color)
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
    // The loaded item is attached even when no values were copied, and a null result detaches any
    // previous item.
    return updated.setOrResetContentItem(contentItem)
}

/**
 * Returns a 2 byte integer intensity by a percentage value from 0 to 1.0
 */
fun getIntensityByPercentage(percent: Float): Int {
    // For example, 0.5 gives 65535 × 0.5 = 32767.5, which rounds to 32768. Inputs outside 0 to 1
    // give results outside 0 to 65535.
    return (65535 * percent).roundToInt()
}
