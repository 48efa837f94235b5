/*
 * Resolves a step's color and sound against content fetched from a ContentRepository and returns a
 * copy of the step with both replaced. The two lookups run as concurrent async children of one
 * coroutineScope, so the call suspends until both finish, and a failure in either cancels the
 * other and propagates.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.repository.ContentRepository

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun resolveStepContent(
    step: Step,
    contentRepository: ContentRepository
): Step = coroutineScope {
    // The fetch may return null, and each copied field then falls back to the step's own value, as
    // it also does when only that attribute is null.
    val colorDeferred = async {
        val sequenceColor = step.color
        val newColor = contentRepository.fetchContentBySuspend(sequenceColor.id)

        var resolvedColor = sequenceColor

        // Resolve the underlying builtin color if not custom color
        if (!sequenceColor.isCustomColor() && newColor?.id != sequenceColor.contentItem?.id)
            // This copy is skipped when the fetched id equals the stored item's id, including when
            // both are null, so the step keeps its values.
            resolvedColor = resolvedColor.copy(
                duration = newColor?.duration ?: sequenceColor.duration,
                color = newColor?.rgbColor?.value ?: sequenceColor.color,
                white = newColor?.white ?: sequenceColor.white,
                until = newColor?.until ?: sequenceColor.until
            )

        // Set the resolved or existing content item
        resolvedColor.setOrResetContentItem(newColor)
    }

    val soundDeferred = async {
        val sequenceSound = step.sound
        val newSound = contentRepository.fetchContentBySuspend(sequenceSound.id)

        var resolvedSound = sequenceSound

        // Resolve the underlying builtin sound if needed
        if (newSound?.id != sequenceSound.contentItem?.id)
            resolvedSound = resolvedSound.copy(
                url = newSound?.soundUrl ?: sequenceSound.url,
                duration = newSound?.duration ?: sequenceSound.duration,
                until = newSound?.until ?: sequenceSound.until
            )

        // Set the resolved or existing content item
        resolvedSound.setOrResetContentItem(newSound)
    }

    // Both deferreds are already running, so awaiting color first does not delay the sound lookup.
    step.copy(
        color = colorDeferred.await(),
        sound = soundDeferred.await()
    )
}
