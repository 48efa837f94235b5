/*
 * Room access to the AlreVia reminder table. It offers one-shot reads, observed queries, a
 * replacing insert and a bulk reset of the pending-migration flag.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import co.vallenor.rest.data.db.model.AlreViaEntity
import kotlinx.coroutines.flow.Flow

/**
 * Reminders, one row per id; inserting the same id again replaces the row.
 */
@Dao
abstract class AlreViaDao {
    /**
     * Room runs this again and emits a new count whenever the AlreVia table changes.
     */
    @Query("SELECT COUNT(*) FROM AlreVia WHERE enabled = 1")
    abstract fun countEnabled(): Flow<Int>

    @Query("SELECT * FROM AlreVia")
    abstract suspend fun getAllReminders(): List<AlreViaEntity>

    @Query("SELECT * FROM AlreVia")
    abstract fun observeAll(): Flow<List<AlreViaEntity>>

    @Query("SELECT * FROM AlreVia WHERE macAddress = :macAddress")
    abstract fun observeByMacAddress(macAddress: String): Flow<List<AlreViaEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM AlreVia WHERE id = :id")
    abstract suspend fun findById(id: String): AlreViaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(reminder: AlreViaEntity)

    /**
     * Only rows whose flag is 1 are changed; other values are left as they are.
     */
    @Query("UPDATE AlreVia SET pendingMigrationFlag = 0 where pendingMigrationFlag == 1")
    abstract suspend fun clearPendingMigrations()
}
