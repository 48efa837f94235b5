/*
 * Holds a colour step's colour, intensity and optional white value as a Parcelable. contentItem
 * sits outside the constructor, so Parcelize does not write it and data-class equality ignores it.
 */
package com.lornerel.rest.domain.model

import android.os.Parcelable
import co.vallenor.rest.data.model.ContentItem
import kotlinx.parcelize.Parcelize
import logging.Logger

@Parcelize
data class StepColor @JvmOverloads constructor(
    internal val id: Long = 0,
    internal val contentfulId: String? = null,
    val color: Int = 0,
    val intensity: Int = 0,
    private val white: Int? = null
) : Parcelable {
    @Transient
    private var contentItem: ContentItem? = null

    val isPlaceholder
        get() = id == 9999L

    val hasId
        get() = id > 0

    /**
     * When the item's id differs from this step's id, logs a debug message but stores the item
     * anyway. Null clears it, and the step is returned for chaining.
     */
    fun setContentItem(item: ContentItem?) = apply {
        if ((item != null) && (item.id != id)) {
            Logger.logDebug { "Wrong content item - id does not match, current: $id, set: ${item.id}" }
        }

        contentItem = item
    }

    fun getContentItem() = contentItem

    companion object {
        const val MAX_LEVEL = 8
    }
}
