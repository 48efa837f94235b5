/*
 * Refreshes a step's color and sound parts from fetched content concurrently in the given scope,
 * then copies the step with both results.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.util.RGBColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Resolves the color and sound content items of a step in parallel.
private suspend inline fun ScheduledRoutinesRepository.resolveStep(
    scope: CoroutineScope,
    ccStep: Step
): Step {
    val colorDeferred = scope.async {
        var step = ccStep.color

        contentRepository.fetchContentBySuspend(step.id).let { cItem ->
            val ccItem = step.contentItem
            val isCustom = step.isCustomColor()

            // Color fields change only for non-custom colors whose fetched id differs from the
            // attached one; a null fetch against an attached item also counts as different.
            if (!isCustom && cItem?.id != ccItem?.id) {
                val until: Until? = cItem?.until
                // Each field prefers the fetched item's value and falls back to the step's own.
                val duration: Int = cItem?.duration ?: step.duration
                val color: RGBColor = cItem?.let(ContentItem::getRgbColor) ?: step.color
                val white: Int? = cItem?.white ?: step.white
                step = step.copy(until = until ?: step.until, duration = duration, color = color, white = white)
            }

            step.setOrResetContentItem(cItem)
        }
    }

    val soundDeferred = scope.async {
        var step = ccStep.sound

        contentRepository.fetchContentBySuspend(step.id).let { cItem ->
            val ccItem = step.contentItem

            val until: Until? = cItem?.until

            // Sound has no custom check, so any id mismatch refreshes url, until and duration.
            if (cItem?.id != ccItem?.id) {
                val url: String = cItem?.soundUrl ?: step.url
                val duration: Int = cItem?.duration ?: step.duration
                step = step.copy(url = url, until = until ?: step.until, duration = duration)
            }

            step.setOrResetContentItem(cItem)
        }
    }

    // Both fetches start before either await, so they overlap.
    return ccStep.copy(color = colorDeferred.await(), sound = soundDeferred.await())
}
