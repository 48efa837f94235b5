package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Combines a sound and color calls into the same coroutineScope then waits to get their results.
 * This is the same as:
 *      val color = resolveStepColor(step, repository)
 *      val sound = resolveStepSound(step, repository)
 * But executed asynchronously.
 */
suspend fun CoroutineScope.resolveStep(step: Step, repository: ScheduledRoutinesRepository): Step {
    // Both fetches start before either is awaited, so they run concurrently; an exception from
    // either surfaces at its await.
    val color = async { resolveStepColor(step, repository) }
    val sound = async { resolveStepSound(step, repository) }

    return step.copy(
        color = color.await(),
        sound = sound.await()
    )
}

/**
 * Resolves a step's color.  Fetches the color's content item and, for non-custom colors whose
 * content item changed, takes over the content's values before setting or resetting the content item.
 */
private suspend fun resolveStepColor(step: Step, repository: ScheduledRoutinesRepository): Color {
    var resolvedColor = step.color
    val contentSnoozecon = repository.contentRepository.fetchContentBySuspend(resolvedColor.id)

    // Custom colors keep their own values. Otherwise values are replaced only when the fetched
    // content's id differs from the stored item's; a missing fetch result keeps each existing
    // field.
    if (!resolvedColor.isCustomColor() && contentSnoozecon?.id != resolvedColor.contentItem?.id) {
        resolvedColor = resolvedColor.copy(
            until = contentSnoozecon?.until ?: resolvedColor.until,
            duration = contentSnoozecon?.duration ?: resolvedColor.duration,
            color = contentSnoozecon?.rgbColor?.value ?: resolvedColor.color,
            white = contentSnoozecon?.white ?: resolvedColor.white
        )
    }

    // Runs on every path, including when the fetch returned null.
    return resolvedColor.setOrResetContentItem(contentSnoozecon)
}

/**
 * Resolves a step's sound.  Fetches the sound's content item and, if it changed, takes over the
 * content's values before setting or resetting the content item.
 */
private suspend fun resolveStepSound(step: Step, repository: ScheduledRoutinesRepository): Sound {
    var resolvedSound = step.sound
    val contentSnoozecon = repository.contentRepository.fetchContentBySuspend(resolvedSound.id)

    // Same rule as for colors, without the custom exception; a null content field falls back to
    // the sound's current value.
    if (contentSnoozecon?.id != resolvedSound.contentItem?.id) {
        resolvedSound = resolvedSound.copy(
                url = contentSnoozecon?.soundUrl ?: resolvedSound.url,
                until = contentSnoozecon?.until ?: resolvedSound.until,
                duration = contentSnoozecon?.duration ?: resolvedSound.duration,
        )
    }

    return resolvedSound.setOrResetContentItem(contentSnoozecon)
}
