/*
 * Builds an updated Step by fetching the content for its color and its sound concurrently in the
 * receiver scope and awaiting both results. A part is rebuilt from the content's duration, color
 * or url, white and until fields only when the content ids differ, and the fetched content, even
 * if null, is passed to setOrResetContentItem in every case.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadStepAlternate(
    step: Step,
    repository: ScheduledRoutinesRepository
): Step {
    val updatedColor = async {
        step.color.let { color ->
            val content = repository.contentRepository
                .fetchContentBySuspend(color.id)
            if (!color.isCustomColor() && content?.id != color.contentItem?.id) {
                color.copy(
                    duration = content?.duration ?: color.duration,
                    color = content?.rgbColor?.value ?: color.color,
                    white = content?.white ?: color.white,
                    until = content?.until ?: color.until,
                )
            } else {
                color
            }.setOrResetContentItem(content)
        }
    }
    val updatedSound = async {
        step.sound.let { sound ->
            val content = repository.contentRepository
                .fetchContentBySuspend(sound.id)
            // Null content with a stored item counts as a change, but every field then falls back,
            // so only setOrResetContentItem(null) alters the sound.
            if (content?.id != sound.contentItem?.id) {
                sound.copy(
                    duration = content?.duration ?: sound.duration,
                    url = content?.soundUrl ?: sound.url,
                    until = content?.until ?: sound.until,
                )
            } else {
                sound
            }.setOrResetContentItem(content)
        }
    }
    // The color job is awaited first, but both fetches were already started.
    return step.copy(
        color = updatedColor.await(),
        sound = updatedSound.await()
    )
}
