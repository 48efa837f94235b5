package com.lornerel.lib.domain.model.data

import android.os.Parcelable
import com.lornerel.lib.domain.entity.content.ContentItem
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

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
        // Reserved ids. isSet counts any positive id as set, including these two.
        const val NO_COLOR_ID = 9998L
        const val CUSTOM_COLOR_ID = 9999L
    }

    // contentItem is left out of the parcel and of equals and hashCode, so parcelling or copying
    // drops it.
    @IgnoredOnParcel
    @Transient
    var contentItem: ContentItem? = null
        private set

    fun setOrResetContentItem(item: ContentItem?): Color
    {
        // Null always clears the item. A non-null item must carry this colour's id, or an
        // IllegalStateException is thrown.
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

    fun isSet() = id > 0
    fun isCustomColor() = id == CUSTOM_COLOR_ID
    fun isNoColor() = id == NO_COLOR_ID
}
