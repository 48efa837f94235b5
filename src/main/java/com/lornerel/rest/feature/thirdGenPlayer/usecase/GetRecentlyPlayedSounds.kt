/*
 * Turns the play history repository's live stream of recently played entries, capped at the
 * caller's limit, into a stream of library item lists. Each emitted list is converted entry by
 * entry. If the upstream fails, the error is logged, one empty list is emitted, and the flow then
 * completes.
 */
package com.lornerel.rest.feature.thirdGenPlayer.usecase

import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import logging.AppLogger
import library.LibraryItem
import library.toLibraryItem

class GetRecentlyPlayedSounds(
    private val playHistoryRepository: PlayHistoryRepository
) {
    /**
     * Entries that are not SoundContent2 become null rather than being dropped, keeping the
     * repository's order and count.
     */
    operator fun invoke(limit: Int): Flow<List<LibraryItem?>> {
        // The limit goes straight to the repository, and no check or trimming of it happens here.
        return playHistoryRepository.getRecentlyPlayedWithUpdates(limit)
            .map { content ->
                content.map { playHistory ->
                    when (playHistory) {
                        is SoundContent2 -> playHistory.toLibraryItem()
                        else -> null
                    }
                }
            }
            .catch { throwable ->
                AppLogger.e(throwable) { "Error fetching recently played sounds" }
                emit(emptyList())
            }
    }
}
