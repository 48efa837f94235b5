/*
 * Resolves a Sound into one that can be played. It takes the sound's own content item or fetches
 * one by id, replaces a series with its first entry, then copies that item's id, URL, until and
 * duration onto a copy of the sound.
 */
package com.lornerel.lib.domain.model.data

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.repository.ContentRepository

class GetPlayableSound(
    private val contentRepository: ContentRepository
) {
    suspend operator fun invoke(sound: Sound): Sound {
        // The item must be known before the series switch, since that switch branches on its
        // extent.
        val contentItem = sound.contentItem ?: contentRepository.fetchContentBySuspend(sound.id)
        val newContentItem = suspendSwitchToFirstItemByExtent(contentItem)
        return withContentItem(sound, newContentItem)
    }

    private fun withContentItem(sound: Sound, newContentItem: ContentItem): Sound {
        return sound.copy(
            id = newContentItem.id,
            url = newContentItem.soundUrl,
            until = newContentItem.until,
            duration = newContentItem.duration ?: 0
        ).setOrResetContentItem(newContentItem)
    }

    /**
     * A null result from any branch ends in IllegalStateException, for example when there is no
     * content item and none is fetched.
     */
    private suspend fun suspendSwitchToFirstItemByExtent(contentItem: ContentItem?): ContentItem {
        return when (contentItem?.extent) {
            Extent.FINITE_SERIES -> {
                // Falls back to the series item itself when its series list is empty or null, or
                // when the fetch gives null.
                contentItem.series?.firstOrNull()
                    ?.let { contentRepository.fetchContentBySuspend(it.id) }
                    ?: contentItem
            }
            Extent.ROTATING_SERIES -> {
                // Only the first mix id is used, and first() throws NoSuchElementException when
                // mixIds is empty.
                val id = contentItem.mixIds.first()
                contentRepository.fetchContentBySuspend(id)
            }
            else -> contentItem
        } ?: throw IllegalStateException("Something is wrong with the content item")
    }
}
