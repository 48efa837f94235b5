/*
 * Holds a step's sound settings plus an optional linked content item, which is not parcelled and
 * must share the sound's id.
 */
package com.lornerel.lib.domain.model.data

import android.os.Parcelable
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.stepType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class Sound(
    val id: Long = 0,
    val url: String? = null,
    val volume: Int = 0,
    val until: Until = Until.DURATION,
    val duration: Int = 0,
    val ignoreVolume: Boolean? = null
) : Parcelable {

    /**
     * Only a positive id counts as set, so the default 0 is unset.
     */
    val isSet: Boolean get() {
        return id > 0
    }

    @IgnoredOnParcel
    @Transient
    var contentItem: ContentItem? = null
        private set

    /**
     * Throws if a non-null item's id differs from id; null clears the link, and this same instance
     * is returned, not a copy.
     */
    fun setOrResetContentItem(contentItem: ContentItem?): Sound {
        if (contentItem != null && contentItem.id != id) {
            error("Wrong content item - id does not match")
        }

        this.contentItem = contentItem
        return this
    }

    /**
     * The step type of the linked content item; null when no item is linked or it is a color.
     */
    fun getStepType(): StepType? = contentItem?.type?.stepType

    companion object {
        const val NO_SOUND_ID: Long = 19998
    }
}
