package app.api

import co.vallenor.rest.domain.model.PlayHistoryItem
import co.vallenor.rest.domain.model.Preset2
import kotlinx.coroutines.flow.Flow

/**
 * Persists recently played sounds with update notifications.
 */
interface RecentlyPlayedRepository {
    /**
     * Keyed by id and MAC address; getRecentlyPlayedWithUpdates reads entries back per MAC
     * address.
     */
    suspend fun markRecentlyPlayed(id: Long, macAddress: String)

    /**
     * Stream of recently played items for a device, optionally limited and filtered by content type.
     */
    fun getRecentlyPlayedWithUpdates(
        macAddress: String,
        limit: Int = -1,
        contentTypes: List<Preset2.PresetType>? = null
    ): Flow<List<PlayHistoryItem>>
}
