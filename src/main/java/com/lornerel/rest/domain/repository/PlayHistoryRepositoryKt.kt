/*
 * Turns stored play-history entries into domain items by looking up each entry's content, one
 * entry after another, in list order. An entry with no matching content is logged and left out, so
 * the result can be shorter than the input.
 */
@file:JvmName("PlayHistoryRepositoryKt")

package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.entity.PlayHistoryItemEntry
import com.lornerel.rest.domain.model.PlayHistoryItem
import kotlinx.coroutines.rx2.awaitSingleOrNull
import timber.log.Timber

internal suspend fun List<PlayHistoryItemEntry>.toPlayHistoryDomain(contentRepository: ContentRepository): List<PlayHistoryItem> =
    fold(mutableListOf()) { listOfPlayHistoryItems, playHistoryItemEntry ->
        contentRepository.fetchContentBy(playHistoryItemEntry.contentId).awaitSingleOrNull()?.let {
            PlayHistoryItem(
                it,
                playHistoryItemEntry.macAddress,
                playHistoryItemEntry.lastPlayed,
                playHistoryItemEntry.playedCount
            )
        } ?: run {
            Timber.e("Unable convert $playHistoryItemEntry to PlayHistoryItem, no content item by: ${playHistoryItemEntry.contentId}, excluding")
            // Returning null skips the add, so three entries with one missing content item give
            // two results.
            null
        }?.let(listOfPlayHistoryItems::add)
        listOfPlayHistoryItems
    }
