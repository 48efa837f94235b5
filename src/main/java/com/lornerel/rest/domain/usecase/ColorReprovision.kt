/*
 * Reprovisions a step's color against server content fetched by the color's id and returns the
 * refreshed color.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

suspend fun DeviceProvisioningUseCase.reprovisionColor(step: Step): Color {
    var color: Color = step.color
    val content: ContentItem? = contentRepository.fetchContentBySuspend(color.id)

    // Only ids are compared, so content with the same id but changed fields is not copied again.
    // When content is null, every field keeps its old value through the elvis fallbacks.
    if (!color.isCustomColor() && (content?.id != color.contentItem?.id)) {
        color = color.copy(
            duration = content?.duration ?: color.duration,
            color = content?.rgbColor?.value ?: color.color,
            white = content?.white ?: color.white,
            until = content?.until ?: color.until
        )
    }

    return color.setOrResetContentItem(content)
}
