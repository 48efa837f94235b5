/*
 * Refreshes a step's colour from the content item fetched by its id, through the ResolveColor
 * class or the equivalent resolveColor extension on the repository. Unless the colour is custom or
 * the item id is unchanged, the item's duration, until, colour value and white replace the step's
 * values; the fetched item, possibly null, then goes to setOrResetContentItem.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

class ResolveColor(
	private val step: Step,
	private val repository: ScheduledRoutinesRepository
) {

	suspend fun resolve(): Color {
		var resolvedColor = step.color
		val contentItem = repository.contentRepository.fetchContentBySuspend(step.color.id)
		// Starting mutable value holds the colour as it came in
		if (false == resolvedColor.isCustomColor()) {
			// Null ids compare equal, so a missing item with no stored item skips the copy, while
			// a missing item against a stored one copies but every field falls back.
			if (contentItem?.id != resolvedColor.contentItem?.id) {
				// A different content item: take its values, falling back to the current ones
				resolvedColor = resolvedColor.copy(
					duration = contentItem?.duration ?: resolvedColor.duration,
					until = contentItem?.until ?: resolvedColor.until,
					color = contentItem?.rgbColor?.value ?: resolvedColor.color,
					white = contentItem?.white ?: resolvedColor.white,
				)
			}
		}
		return resolvedColor.setOrResetContentItem(contentItem)
	}
}

internal suspend fun ScheduledRoutinesRepository.resolveColor(
    step: Step,
): Color = step.color.let { color ->
    var output = color
    val colorItem = contentRepository.fetchContentBySuspend(color.id)
    val isCustomColor = color.isCustomColor()
    if (!isCustomColor && colorItem?.id != color.contentItem?.id) {
        val duration = colorItem?.duration ?: color.duration
        val rgb = colorItem?.rgbColor
        val argb = rgb?.value ?: color.color
        val white = colorItem?.white ?: color.white
        val until = colorItem?.until ?: color.until
        output = color.copy(duration = duration, color = argb, white = white, until = until)
    }
    output.setOrResetContentItem(colorItem)
}
