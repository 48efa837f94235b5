/*
 * Rebuilds a step's color from content fetched by the color's id: unless the color is custom or
 * already linked to it, each non-null fetched field replaces its own, and the result goes through
 * setOrResetContentItem with that content.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

internal suspend fun ScheduledRoutinesRepository.stepColorToDomain(step: Step): Color {
    val color = step.color

    // If nothing is fetched and contentItem is null, both ids are null and compare equal, so the
    // color is kept unchanged.
    val colorFromCache = contentRepository.fetchContentBySuspend(color.id)
    // Custom colors and colors already linked to the fetched content keep their own values
    val newValuesColor = if (color.isCustomColor() || colorFromCache?.id == color.contentItem?.id) {
        color
    } else {
        // Any null fetched field falls back to the color's own value.
        color.copy(
            duration = colorFromCache?.duration ?: color.duration,
            color = colorFromCache?.rgbColor?.value ?: color.color,
            white = colorFromCache?.white ?: color.white,
            until = colorFromCache?.until ?: color.until
        )
    }

    return newValuesColor.setOrResetContentItem(colorFromCache)
}
