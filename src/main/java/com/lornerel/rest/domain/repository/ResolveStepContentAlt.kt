/*
 * Builds a copy of a step whose color and sound are refreshed from content looked up in a
 * ContentRepository. Each lookup runs in its own async block inside a coroutineScope, so the two
 * run concurrently, the function returns only after both complete, and an exception from either
 * cancels its sibling.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.repository.ContentRepository

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun resolveStepContentAlt(
    step: Step,
    contentRepository: ContentRepository
): Step = coroutineScope {
    // Custom colors never take their fields from fetched content, though the fetched item is still
    // passed to setOrResetContentItem.
    val colorDeferred = async {
        val sequenceColor = step.color
        val newColor = contentRepository.fetchContentBySuspend(sequenceColor.id)

        var resolvedColor = sequenceColor

        // Resolve the underlying builtin color if not custom color
        if (!sequenceColor.isCustomColor() && newColor?.id != sequenceColor.contentItem?.id)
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
            // Runs only when the fetched and stored ids differ; null on either side counts as an
            // id, so a null fetch against a stored item still copies, keeping the step's own
            // values.
            resolvedSound = resolvedSound.copy(
                url = newSound?.soundUrl ?: sequenceSound.url,
                duration = newSound?.duration ?: sequenceSound.duration,
                until = newSound?.until ?: sequenceSound.until
            )

        // Set the resolved or existing content item
        resolvedSound.setOrResetContentItem(newSound)
    }

    // Awaiting both results here means neither child outlives the returned step.
    step.copy(
        color = colorDeferred.await(),
        sound = soundDeferred.await()
    )
}
