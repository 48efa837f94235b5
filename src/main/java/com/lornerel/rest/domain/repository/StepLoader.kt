/*
 * Refreshes a step's color and sound from the content repository by running both lookups as
 * concurrent async jobs in the caller's scope and joining the results into a copied Step. Each
 * part takes new values only when the fetched content's id differs from its stored content item's
 * id.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadStep(
    step: Step,
    repository: ScheduledRoutinesRepository
): Step {
    val updatedColor = async {
        step.color.let { color ->
            val content = repository.contentRepository
                .fetchContentBySuspend(color.id)
            // Custom colors keep their own values. For example, stored item id 5 and fetched id 7
            // trigger a refresh, and any null field in the content falls back to the current
            // value.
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
    // Awaiting both results here rethrows a failure from either fetch.
    return step.copy(
        color = updatedColor.await(),
        sound = updatedSound.await()
    )
}
