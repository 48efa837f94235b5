/*
 * Same colour resolution as ResolveColor, kept as a separate class that ResolveStepAlt uses.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

class ResolveColorAlt(
	private val step: Step,
	private val repository: ScheduledRoutinesRepository
) {

	suspend fun resolve(): Color {
		var resolvedColor = step.color
		val contentItem = repository.contentRepository.fetchContentBySuspend(step.color.id)
		// Custom colours keep their own values and skip the copy.
		if (!resolvedColor.isCustomColor()) {
			if (contentItem?.id != resolvedColor.contentItem?.id) {
				resolvedColor = resolvedColor.copy(
					duration = contentItem?.duration ?: resolvedColor.duration,
					until = contentItem?.until ?: resolvedColor.until,
					color = contentItem?.rgbColor?.value ?: resolvedColor.color,
					white = contentItem?.white ?: resolvedColor.white,
				)
			}
		}
		// Runs for every colour, custom or not, so the fetched item or null always reaches it.
		return resolvedColor.setOrResetContentItem(contentItem)
	}
}
