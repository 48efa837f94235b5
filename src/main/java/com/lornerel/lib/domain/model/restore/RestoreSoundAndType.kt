/*
 * Builds a RestoreSound paired with its StepType from a ContentItem. It chooses until and duration
 * by content type, and takes volume from the caller, from an earlier sound, or 0.
 */
package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.content.stepType
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Until

data class RestoreSoundAndType(val sound: RestoreSound, val stepType: StepType) {
    companion object {
        fun create(
            contentItem: ContentItem,
            oldSound: RestoreSound? = null,
            applyContentItem: Boolean = true,
            volume: Int? = null
        ): RestoreSoundAndType {
            // Color items are refused with IllegalArgumentException before any mapping happens.
            require(contentItem.type != Type.COLOR) { "Cannot create RestoreSoundAndType from color ContentItem" }

            // Wind-down items play until the track ends for the item's duration, and sounds loop
            // indefinitely with duration 0. Any other type gets null here, which becomes UNKNOWN
            // and 0 below.
            val (until: Until?, duration: Int?) = when (contentItem.type) {
                Type.WIND_DOWN -> Until.UNTIL_TRACK_ENDS to contentItem.duration
                Type.SOUND -> Until.INDEFINITE to 0
                else -> null to null
            }

            // Volume precedence is the explicit volume, then oldSound's, then 0. For example, a
            // null volume with an oldSound volume of 40 gives 40.
            val sound = RestoreSound(
                id = contentItem.id,
                volume = volume ?: oldSound?.volume ?: 0,
                until = (until ?: Until.UNKNOWN).value,
                duration = duration ?: 0,
                contentItem = if (applyContentItem) contentItem else null
            )
            // An item with a null type maps to BASIC.
            val type = contentItem.type?.stepType ?: StepType.BASIC

            return RestoreSoundAndType(sound, type)
        }
    }
}
