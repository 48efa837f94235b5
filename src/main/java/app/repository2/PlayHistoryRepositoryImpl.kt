/*
 * Records plays in the DAO, keyed by content id and MAC address, and exposes the history as a flow
 * of domain items.
 */
package app.repository2

import app.api.ContentLibraryRepository
import app.api.RecentlyPlayedRepository
import app.dao.PlayHistoryDao
import co.vallenor.rest.domain.model.Preset2
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class PlayHistoryRepositoryImpl(
    private val contentRepository: ContentLibraryRepository,
    private val playHistoryDao: PlayHistoryDao,
) : RecentlyPlayedRepository {
    override suspend fun markRecentlyPlayed(id: Long, macAddress: String) = playHistoryDao
        .recordPlay(id, macAddress)


    /**
     * distinctUntilChanged skips identical DAO lists, and mapLatest drops a conversion still
     * running when a newer list arrives, since each conversion does one content lookup per entry.
     */
    override fun getRecentlyPlayedWithUpdates(
        macAddress: String,
        limit: Int,
        contentTypes: List<Preset2.PresetType>?
    ) = playHistoryDao
        .getHistory(
            macAddress,
            contentTypes?.map { it.value },
            limit
        ).distinctUntilChanged()
        .mapLatest { it.convertPlayHistory(contentRepository) }


}
