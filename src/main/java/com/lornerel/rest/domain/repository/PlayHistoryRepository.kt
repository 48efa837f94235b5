/*
 * Counts plays per content id and MAC address in the DAO. It also turns the stored history into
 * domain items by looking up each entry's content.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.dao.PlayHistoryDao
import com.lornerel.rest.domain.model.PlayHistoryItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class PlayHistoryRepository(
    private val contentRepository: ContentRepository,
    private val playHistoryDao: PlayHistoryDao
) {

    suspend fun recordPlayHistoryEntry(
        contentItem: ContentItem,
        macAddress: String
    ) {
        // Only the item's id is recorded.
        recordPlayHistoryEntry(contentItem.id, macAddress)
    }

    suspend fun recordPlayHistoryEntry(
        id: Long,
        macAddress: String
    ) {
        playHistoryDao.incrementPlayHistory(id, macAddress)
    }

    /**
     * The default limit of -1 and null contentTypes go to the DAO unchanged. distinctUntilChanged
     * skips repeated equal lists, and mapLatest cancels a conversion still running when a newer
     * list arrives.
     */
    fun getRecentlyPlayedWithUpdates(
        macAddress: String,
        limit: Int = -1,
        contentTypes: List<Type>? = null
    ): Flow<List<PlayHistoryItem>> = playHistoryDao
        .getHistory(macAddress, contentTypes?.map { it.value }, limit)
        .distinctUntilChanged()
        .mapLatest { it.toPlayHistoryDomain(contentRepository) }
}
