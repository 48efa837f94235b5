package com.lornerel.lib.domain.entity.content

import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.content.Type

/**
 * Requires parentContentItem to be set, otherwise it throws IllegalStateException. Tags, tier and
 * products come from the parent, and null text fields become empty strings, but mediaUrl may stay
 * null.
 */
fun ContentSeriesItem.toContentItem(): ContentItem {
    return parentContentItem?.let { parent ->
        ContentItem(
            id = id,
            name = title ?: "",
            isActive = true,
            tagIds = parent.tagIds,
            altTagIds = parent.altTagIds,
            imageUrl = imageUrl ?: "",
            builtInOrder = 0,
            description = description ?: "",
            author = author ?: "",
            narrator = narrator ?: "",
            mediaUrl = mp3Url,
            red = red,
            blue = blue,
            green = green,
            white = white,
            colorHex = colorHex,
            duration = duration,
            _tier = parent._tier,
            contentExtentId = Extent.CONTENT_SERIES_ITEM.value,
            typeId = Type.WIND_DOWN.value,
            products = parent.products
        )
    } ?: throw IllegalStateException("Series must have a link to parent")
}

/**
 * Sets the parent on each item in place and returns the same instances, so the items in the
 * receiver list are changed too.
 */
fun List<ContentSeriesItem>.mapParentContentItem(contentItem: ContentItem): List<ContentSeriesItem> {
    return this.map { item ->
        item.apply { parentContentItem = contentItem }
    }
}
