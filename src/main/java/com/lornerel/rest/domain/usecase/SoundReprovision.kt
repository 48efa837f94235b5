/*
 * Reprovisions a step's sound against server content fetched by the sound's id and returns the
 * refreshed sound.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step

suspend fun DeviceProvisioningUseCase.reprovisionSound(step: Step): Sound {
    var sound: Sound = step.sound
    val content: ContentItem? = contentRepository.fetchContentBySuspend(sound.id)

    // There is no custom check here, unlike the color path. Ids match when both are null, and then
    // nothing is copied.
    if (content?.id != sound.contentItem?.id) {
        sound = sound.copy(
            url = content?.soundUrl ?: sound.url,
            duration = content?.duration ?: sound.duration,
            until = content?.until ?: sound.until
        )
    }

    return sound.setOrResetContentItem(content)
}
