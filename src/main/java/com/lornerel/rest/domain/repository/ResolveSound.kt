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
        // Sounds have no custom case, so any change of content item refreshes url, duration and
        // until.
        if (contentItem?.id != step.sound.contentItem?.id) {
            resolvedSound = resolvedSound.copy(
                url = contentItem?.soundUrl ?: resolvedSound.url,
                duration = contentItem?.duration ?: resolvedSound.duration,
                until = contentItem?.until ?: resolvedSound.until
            )
        }
        // Reached whether or not the values above were replaced.
        return resolvedSound.setOrResetContentItem(contentItem)
    }
}
