package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import co.vallenor.rest.data.db.model.PlayHistoryItemEntry
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * Exposes read/write access to the local playback history.
 */
@Dao
abstract class PlayHistoryDao {

    /**
     * Returns playback history as a flow.
     *
     * @param macAddress Device whose history is returned.
     * @param contentTypes Allowed content types. Pass null to include all content types.
     * @param limit Maximum number of rows to return.
     */
    fun getHistory(
            macAddress: String,
            contentTypes: List<String>?,
            limit: Int): Flow<List<PlayHistoryItemEntry>> {
        // Null becomes an empty list plus showAllTypes = true, and the query's OR lets the flag
        // skip the IN filter. A non-null empty list therefore matches no rows.
        return queryHistory(
                macAddress,
                contentTypes ?: emptyList(),
                contentTypes == null,
                limit)
    }

    /**
     * Records or updates one playback-history entry.
     */
    open suspend fun recordPlay(id: Long, macAddress: String) {
        // Lookup is per item and device, so each device keeps its own count.
        val existing = findEntry(id, macAddress)
        val updated = if (existing == null) {
            // playedCount is not set here, so a first play takes the entity's default.
            PlayHistoryItemEntry(
                    contentId = id,
                    macAddress = macAddress,
                    lastPlayed = Date())
        } else {
            // copy keeps the other fields. For example, playedCount 3 becomes 4.
            existing.copy(
                    lastPlayed = Date(),
                    playedCount = existing.playedCount + 1)
        }

        // Replace on conflict makes this overwrite the row with the same key.
        saveEntry(updated)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveEntry(historyItem: PlayHistoryItemEntry)

    @Query("""
        SELECT * FROM PlayHistoryItemEntry
        WHERE itemId = :id AND deviceMacAddress = :macAddress
        LIMIT 1
    """)
    abstract suspend fun findEntry(
            id: Long,
            macAddress: String): PlayHistoryItemEntry?

    @Query("""
        SELECT * FROM PlayHistoryItemEntry
        WHERE (deviceMacAddress = :macAddress) AND (:showAllTypes OR contentType IN (:contentTypes))
        ORDER BY lastPlayed DESC
        LIMIT :limit
    """)
    /**
     * Newest first, with at most limit rows.
     */
    protected abstract fun queryHistory(
            macAddress: String,
            contentTypes: List<String>,
            showAllTypes: Boolean,
            limit: Int): Flow<List<PlayHistoryItemEntry>>
}
