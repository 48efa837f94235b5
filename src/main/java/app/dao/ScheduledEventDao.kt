package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import co.vallenor.rest.data.db.model.ScheduledEventEntity
import kotlinx.coroutines.flow.Flow

/**
 * One row per device and event type; inserting the same pair again replaces its threshold.
 */
@Dao
interface ScheduledEventDao {
    @Query("SELECT * FROM ScheduledEvent WHERE macAddress = :macAddress")
    fun observeByMacAddress(macAddress: String): Flow<List<ScheduledEventEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(value: ScheduledEventEntity)

    @Query("DELETE FROM ScheduledEvent WHERE macAddress = :macAddress AND type = :event")
    suspend fun deleteEvent(macAddress: String, event: String)
}
