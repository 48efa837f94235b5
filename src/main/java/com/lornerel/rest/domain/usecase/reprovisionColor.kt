package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.repository.ContentRepository

/**
 * Reprovision step `color` model with up-to-date content, if any
 */
suspend fun reprovisionColor(step: Step, contentRepository: ContentRepository): Color {
    var color = step.color
    val contentItem = contentRepository.fetchContentBySuspend(color.id)
    // Custom colors keep their own rgb, white and timing. A null fetch while an item is held
    // counts as changed, but every field then falls back to the current value.
    if (!color.isCustomColor() && contentItem?.id != color.contentItem?.id) {
        // if the fetched content differs, use its data, falling back to the current values
        color = color.copy(
            color = contentItem?.rgbColor?.value ?: color.color,
            white = contentItem?.white ?: color.white,
            duration = contentItem?.duration ?: color.duration,
            until = contentItem?.until ?: color.until
        )
    }
    // This runs whether or not the values were copied, so even custom colors take the fetched
    // item.
    color = color.setOrResetContentItem(contentItem)
    return color
}
