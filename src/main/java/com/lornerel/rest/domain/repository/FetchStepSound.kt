/*
 * Resolves only a step's sound. When the attached item's id differs from the fetched one, it takes
 * the fetched URL, duration and until values.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step

suspend fun fetchStepSound(
    step: Step, repository: ScheduledRoutinesRepository
): Sound {
    return repository.contentRepository.fetchContentBySuspend(step.sound.id).let {
        // A null fetch against an attached item still takes this branch, but it keeps every
        // current field.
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
