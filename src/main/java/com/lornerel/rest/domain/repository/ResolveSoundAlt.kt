/*
 * Same sound resolution as ResolveSound, as a separate class used by ResolveStepAlt.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step

class ResolveSoundAlt(
	private val step: Step,
	private val repository: ScheduledRoutinesRepository
) {

	suspend fun resolve(): Sound {
		var resolvedSound = step.sound
		// The sound id selects the item; a null result leaves every field at its stored value.
		val contentItem = repository.contentRepository.fetchContentBySuspend(step.sound.id)
		if (contentItem?.id != step.sound.contentItem?.id) {
			// A different content item: take its values, falling back to the current ones
			resolvedSound = resolvedSound.copy(
				url = contentItem?.soundUrl ?: resolvedSound.url,
				duration = contentItem?.duration ?: resolvedSound.duration,
				until = contentItem?.until ?: resolvedSound.until
			)
		}
		// Runs on both branches, so the fetched item or null always reaches it.
		return resolvedSound.setOrResetContentItem(contentItem)
	}
}
