/*
 * Converts stored play-history rows into domain items, fetching each row's content and dropping
 * rows whose content cannot be found.
 */
package co.vallenor.rest.repository

import logging.AppLogger
import co.vallenor.rest.data.db.model.PlayHistoryItemEntry
import co.vallenor.rest.domain.model.PlayHistoryItem
import co.vallenor.rest.domain.repository.ContentRepository

internal suspend fun List<PlayHistoryItemEntry>.toPlayHistoryDomain(contentRepository: ContentRepository) =
    mapNotNull { entry ->
        val content = contentRepository.getContent(entry.contentId)
        // Surviving entries keep their input order, and an empty input gives an empty list.
        if (content != null) {
            val timestamp = entry.timestamp
            PlayHistoryItem(content = content, timestamp = timestamp)
        } else {
            // A missing content item is only logged at debug level and that row is skipped, so one
            // bad row does not fail the whole list.
            AppLogger.d {
                "Unable convert $entry to PlayHistoryItem, " +
                    "no content item by: ${entry.contentId}, excluding"
            }
            null
        }
    }
