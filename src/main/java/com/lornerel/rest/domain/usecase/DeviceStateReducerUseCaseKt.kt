/*
 * Copies sound and color shadow content, reusing the previous content item while its id still
 * matches and otherwise fetching the item, which blocks the calling thread through runBlocking.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.SoundContent

import kotlinx.coroutines.runBlocking

fun SoundContent.loadContentItemIfDifferent(
        contentRepository: DeviceStateReducerUseCase,
        oldSoundContent: SoundContent?
): SoundContent {
    val oldContentItem: ContentItem? = oldSoundContent?.contentItem
    val confirmedId: Long? = id
    return copy(
            contentItem = when {
                // Example: new id 7 with old item id 7 keeps the old item, and new id 7 with old
                // id 5 or no old item fetches 7. A null id keeps whatever old item exists.
                confirmedId == null || (oldContentItem != null && oldContentItem.id == confirmedId) -> oldContentItem
                else -> runBlocking { contentRepository.fetchContentBy(confirmedId) }
            }
    )
}

fun ColorContent.loadContentItemIfDifferent(
        contentRepository: DeviceStateReducerUseCase,
        oldColorContent: ColorContent?
): ColorContent {
    val oldContentItem: ContentItem? = oldColorContent?.contentItem
    val confirmedId: Long? = id
    return copy(
            contentItem = when {
                // Uses the same reuse-or-fetch rule as the sound case.
                confirmedId == null || (oldContentItem != null && oldContentItem.id == confirmedId) -> oldContentItem
                else -> runBlocking { contentRepository.fetchContentBy(confirmedId) }
            }
    )
}
