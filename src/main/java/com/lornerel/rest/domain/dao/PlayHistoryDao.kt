/*
 * Room access to play history, kept per item id and MAC address and joined against play list items
 * to give a most-recently-played list. The public getHistory turns a nullable type filter into the
 * flag and list the SQL needs. incrementPlayHistory reads one history row, bumps it or creates it,
 * then writes it back through the replacing insert.
 */
package com.lornerel.rest.domain.dao

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.lornerel.rest.domain.entity.PlayHistoryItemEntry
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
@Keep
abstract class PlayHistoryDao {

    /**
     * LEFT JOIN keeps play list items with no history for this MAC, with null history columns;
     * SQLite sorts those nulls last under DESC, and a limit of -1 means no limit.
     */
    @Transaction
    @Query(
        """
        SELECT pl.id as play_id, h.id, h.mac_address, h.last_played, h.play_count, h.favorite, h.listed, pl.* 
        FROM play_list_item_entry pl
        LEFT JOIN play_history_item_entry h ON pl.play_id = h.id AND h.mac_address = :macAddress 
        WHERE (:showAllTypes OR pl.play_content in (:contentTypes))
        ORDER BY h.last_played DESC
        LIMIT :limit
        """
    )
    /**
     * Stops Kotlin from exposing List<? extends String>, which Room cannot bind to the IN clause.
     */
    @JvmSuppressWildcards
    protected abstract fun getHistory(
        macAddress: String,
        contentTypes: List<String>,
        showAllTypes: Boolean = false,
        limit: Int = -1
    ): Flow<List<PlayHistoryItemEntry>>

    @Query("SELECT * FROM play_history_item_entry where id = :id AND mac_address = :macAddress")
    abstract suspend fun getPlayHistory(id: Long, macAddress: String): PlayHistoryItemEntry?

    // A null type list means every content type is included
    fun getHistory(
        macAddress: String,
        contentTypes: List<String>?,
        limit: Int = -1
    ) = getHistory(macAddress, contentTypes ?: emptyList(), contentTypes == null, limit)

    /**
     * For example, a row with playedCount 3 is written back with 4 and the current time; when no
     * row exists, a new entry is built from the id, the MAC and the current time.
     */
    open suspend fun incrementPlayHistory(id: Long, macAddress: String) {
        val historyItem = getPlayHistory(id, macAddress)?.let {
            it.copy(
                lastPlayed = Date(),
                playedCount = it.playedCount.inc()
            )
        } ?: PlayHistoryItemEntry(
            id,
            macAddress,
            Date()
        )
        insertUpdate(historyItem)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUpdate(historyItem: PlayHistoryItemEntry)
}
