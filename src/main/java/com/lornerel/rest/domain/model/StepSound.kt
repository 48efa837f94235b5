/*
 * Holds a sound step's URL, volume and optional ignore-volume flag as a Parcelable. contentItem is
 * not a constructor property, so Parcelize skips it and it is null after unparcelling.
 */
package com.lornerel.rest.domain.model

import android.os.Parcelable
import co.vallenor.rest.data.model.ContentItem
import kotlinx.parcelize.Parcelize
import logging.Logger

@Parcelize
data class StepSound @JvmOverloads constructor(
    internal val id: Long = 0,
    internal val contentfulId: String? = null,
    val url: String? = null,
    val volume: Int = 0,
    val ignoreVolume: Boolean? = null
) : Parcelable {
    @Transient
    private var contentItem: ContentItem? = null

    val hasId
        get() = id > 0

    /**
     * A mismatched id is only logged at debug level; the item is still stored, and the step itself
     * is returned.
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
