/*
 * Keeps a play count and last play time per content id and MAC address, combining the subclass's
 * lookup and upsert.
 */
package co.vallenor.rest.data.db.dao

import co.vallenor.rest.data.db.model.PlayHistoryItemEntry
import kotlinx.coroutines.flow.Flow
import java.util.Date

abstract class PlayHistoryDao {

    /**
     * For an existing row, a count of 3 becomes 4 and lastPlayed becomes now. With no row, a new
     * entry is upserted.
     */
    open suspend fun incrementPlayHistory(id: Long, macAddress: String) {
        (findHistoryEntry(id, macAddress)?.run {
            copy(lastPlayed = Date(), playedCount = playedCount + 1)
        }
            ?: PlayHistoryItemEntry(contentId = id, macAddress = macAddress, lastPlayed = Date()))
            .also { upsertHistoryItem(it) }
    }

    abstract suspend fun findHistoryEntry(id: Long, macAddress: String): PlayHistoryItemEntry?

    abstract suspend fun upsertHistoryItem(historyItem: PlayHistoryItemEntry)

    abstract fun observeHistoryItems(macAddress: String): Flow<List<PlayHistoryItemEntry>>
}
