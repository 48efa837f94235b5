package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.repository.ContentRepository

/**
 * Reprovision step `sound` model with up-to-date content, if any
 */
suspend fun reprovisionSound(step: Step, contentRepository: ContentRepository): Sound {
    var sound = step.sound
    val contentItem = contentRepository.fetchContentBySuspend(sound.id)
    // Unlike color, there is no custom check here. A null fetch while an item is held counts as
    // changed, yet all fields fall back unchanged.
    if (contentItem?.id != sound.contentItem?.id) {
        // if the fetched content differs, use its data, falling back to the current values
        sound = sound.copy(
            url = contentItem?.soundUrl ?: sound.url,
            duration = contentItem?.duration ?: sound.duration,
            until = contentItem?.until ?: sound.until
        )
    }
    // This runs even when the ids match, so the sound always carries the fetched result.
    sound = sound.setOrResetContentItem(contentItem)
    return sound
}
