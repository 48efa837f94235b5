/*
 * Refreshes a step's sound from the content item fetched by its id, through the ResolveSound class
 * or the matching resolveSound extension. There is no custom case: when the fetched id differs
 * from the stored one, the item's url, duration and until replace the step's values where they are
 * non-null.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step

class ResolveSound(
	private val step: Step,
	private val repository: ScheduledRoutinesRepository
) {

	suspend fun resolve(): Sound {
        var resolvedSound = step.sound
        val contentItem = repository.contentRepository.fetchContentBySuspend(step.sound.id)
        if (contentItem?.id != step.sound.contentItem?.id) {
            resolvedSound = resolvedSound.copy(
                url = contentItem?.soundUrl ?: resolvedSound.url,
                duration = contentItem?.duration ?: resolvedSound.duration,
                until = contentItem?.until ?: resolvedSound.until
            )
        }
        return resolvedSound.setOrResetContentItem(contentItem)
    }
}

internal suspend fun ScheduledRoutinesRepository.resolveSound(step: Step): Sound = step.sound.let { sound ->
    var output = sound
    val soundItem = contentRepository.fetchContentBySuspend(sound.id)
    // Example: stored item A and fetched item B with a null url keep the old url but take B's
    // duration and until if those are non-null.
    if (soundItem?.id != sound.contentItem?.id) {
        val url = soundItem?.soundUrl ?: sound.url
        val duration = soundItem?.duration ?: sound.duration
        val until = soundItem?.until ?: sound.until
        output = sound.copy(url = url, until = until, duration = duration)
    }
    output.setOrResetContentItem(soundItem)
}
