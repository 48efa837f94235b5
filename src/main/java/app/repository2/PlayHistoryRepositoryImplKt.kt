/*
 * Turns stored play-history rows into domain items, keeping only rows whose content can still be
 * found and mapped.
 */
package app.repository2

import app.api.ContentLibraryRepository
import app.logging.LoggerHolder
import app.mapper.toDataItem
import co.vallenor.rest.data.db.model.PlayHistoryItemEntry
import co.vallenor.rest.domain.model.PlayHistoryItem
import kotlinx.datetime.toKotlinInstant

/**
 * The output keeps the input order but can be shorter, because rows with missing content, or
 * content for which toDataItem gives null, are dropped.
 */
internal suspend fun List<PlayHistoryItemEntry>.convertPlayHistory(
    contentRepository: ContentLibraryRepository
) = mapNotNull { entry ->
    contentRepository.getContentById(entry.contentId).let { contentItem ->
        if (contentItem != null && contentItem.toDataItem() != null)
            // lastPlayed goes through toInstant() and then becomes a kotlinx Instant.
            PlayHistoryItem(
                contentId = entry.contentId,
                macAddress = entry.macAddress,
                lastPlayed = entry.lastPlayed.toInstant().toKotlinInstant(),
                playedCount = entry.playedCount
            )
        else {
            LoggerHolder.logDebug {
                "Unable convert $entry to PlayHistoryItem, no content item by: ${entry.contentId}, excluding"
            }
            // Returning null from the mapNotNull lambda leaves this entry out of the list.
            return@mapNotNull null
        }
    }
}
