/*
 * Refreshes a step's color and sound from the content repository at the same time, then returns a
 * copy of the step holding both results.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun fetchScheduledStep(
    step: Step,
    repository: ScheduledRoutinesRepository
): Step = coroutineScope {
    // Both asyncs are children of coroutineScope, so if either fetch fails, the other is cancelled
    // and the error is rethrown.
    val colorDeferred: Deferred<Color> = async {
        repository.contentRepository.fetchContentBySuspend(step.color.id).let {
            // Custom colors keep their values. Other colors are overwritten only when the attached
            // item's id differs from the fetched one. Two nulls count as equal, and each null
            // fetched field falls back to the current value.
            if (!step.color.isCustomColor() && step.color.contentItem?.id != it?.id) {
                step.color.copy(
                    duration = (it?.duration ?: step.color.duration),
                    color = (it?.rgbColor?.value ?: step.color.color),
                    white = (it?.white ?: step.color.white),
                    until = (it?.until ?: step.color.until)
                )
            } else {
                step.color
            }.setOrResetContentItem(it)
        }
    }

    val soundDeferred: Deferred<Sound> = async {
        repository.contentRepository.fetchContentBySuspend(step.sound.id).let {
            // This uses the same id rule as color, but has no custom case.
            if (step.sound.contentItem?.id != it?.id) {
                step.sound.copy(
                    url = (it?.soundUrl ?: step.sound.url),
                    duration = (it?.duration ?: step.sound.duration),
                    until = (it?.until ?: step.sound.until)
                )
            } else {
                step.sound
            }.setOrResetContentItem(it)
        }
    }

    // Awaiting color first does not serialize the work, since both asyncs are already running.
    step.copy(
        color = colorDeferred.await(),
        sound = soundDeferred.await()
    )
}
