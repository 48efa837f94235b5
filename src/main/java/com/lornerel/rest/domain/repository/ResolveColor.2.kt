package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

internal suspend fun ScheduledRoutinesRepository.resolveColor(
    step: Step,
): Color = step.color.let { color ->
    var output = color
    val colorItem = contentRepository.fetchContentBySuspend(color.id)
    val isCustomColor = color.isCustomColor()
    // Custom colors are never overwritten from content. Fields refresh only when the fetched
    // item's id differs from the attached one, and each missing field keeps the step's value.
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
