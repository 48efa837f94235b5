package com.lornerel.lib.domain.model.data

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Merges the given [step] with the content items loaded through [loadFunction].
 *
 * @return a copy of [step] whose [Color] and [Sound] carry the loaded [ContentItem]s, with their
 * details refreshed from those items where the attached item changed.
 */
internal suspend inline fun mergeInContentDetails(step: Step, crossinline loadFunction: suspend (Long) -> ContentItem?): Step = coroutineScope {
    // Color and sound load concurrently; coroutineScope waits for both, and a failure in either
    // cancels the other and is rethrown here.
    val colorDeferred = async {
        var colorObject = step.color
        // The item is loaded even for custom colors, so it is still attached below.
        val contentItem = loadFunction(colorObject.id)

        // Custom colors keep their own details; only built-in colors are refreshed from the loaded item.
        if (!colorObject.isCustomColor()) {
            // Do not update if the loaded contentItem has the same ID as the one already attached.
            val until = contentItem?.until
            // A null load against an attached item counts as a change, but every field falls back
            // to its current value, so only the attached item differs.
            if (contentItem?.id != colorObject.contentItem?.id) {
                colorObject = colorObject.copy(
                    until = until ?: colorObject.until,
                    duration = contentItem?.duration ?: colorObject.duration,
                    color = contentItem?.rgbColor?.value ?: colorObject.color,
                    white = contentItem?.white ?: colorObject.white
                )
            }
        }
        // return the color object with the loaded contentItem
        colorObject.setOrResetContentItem(contentItem)
    }
    val soundDeferred = async {
        // The url, until and duration properties are refreshed from the loaded item, falling back to
        // the current values where the item has none.
        var soundObject = step.sound
        val contentItem = loadFunction(soundObject.id)

        // Do not update if the loaded contentItem has the same ID as the one already attached.
        val until = contentItem?.until
        soundObject = if (contentItem?.id != soundObject.contentItem?.id) {
            soundObject.copy(
                url = contentItem?.soundUrl ?: soundObject.url,
                until = until ?: soundObject.until,
                duration = contentItem?.duration ?: soundObject.duration
            )
        } else soundObject
        soundObject.setOrResetContentItem(contentItem)
    }

    // Both loads are already running, so awaiting color first does not delay sound.
    step.copy(color = colorDeferred.await(), sound = soundDeferred.await())
}
