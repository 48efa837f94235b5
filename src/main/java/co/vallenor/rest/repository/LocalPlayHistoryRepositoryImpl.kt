/*
 * Serves play history for one device, keyed by macAddress, from the local DAO. Reads stream stored
 * rows and turn them into domain items by looking up content. Writes only ask the DAO to increment
 * the entry for a hatchId.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.db.dao.PlayHistoryDao
import co.vallenor.rest.domain.model.PlayHistoryItem
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.PlayHistoryRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class LocalPlayHistoryRepositoryImpl(
    private val contentRepository: ContentRepository,
    private val playHistoryDao: PlayHistoryDao,
) : PlayHistoryRepository {
    override fun getRecentlyPlayedWithUpdates(macAddress: String): Flow<List<PlayHistoryItem>> =
        playHistoryDao
            .observeHistoryItems(macAddress)
            .distinctUntilChanged()
            .mapLatest { entries -> entries.toPlayHistoryDomain(contentRepository) }

    override suspend fun recordPlayHistoryEntry(
        hatchId: Long,
        macAddress: String,
    ) {
        playHistoryDao.incrementPlayHistory(hatchId, macAddress)
    }
}
