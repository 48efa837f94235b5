package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

/**
 * Compares the given [step] color data with server data and updates stale details.
 * e.g. content item's been updated since last provisioned, or content no longer exists.
 */
suspend fun DeviceProvisioningUseCase.reprovisionColorAlt(step: Step): Color {
    var color: Color = step.color
    val content: ContentItem? = contentRepository.fetchContentBySuspend(color.id)

    // Null content with a non-null stored item also counts as changed, yet every field then falls
    // back to its current value.
    if (!color.isCustomColor() && (content != color.contentItem)) {
        color = color.copy(
            duration = content?.duration ?: color.duration,
            color = content?.rgbColor?.value ?: color.color,
            white = content?.white ?: color.white,
            until = content?.until ?: color.until
        )
    }

    // Reached for custom colors and unchanged content alike.
    return color.setOrResetContentItem(content)
}
