/*
 * Room access to AlreVia rows. It offers one-shot suspend reads, Flow reads that re-emit when the
 * table changes, counts of enabled rows, filtering by deviceMac, upsert and batch delete. An
 * RxJava Maybe bridge sits over the single-row lookup.
 */
package com.lornerel.lib.domain.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lornerel.lib.domain.entity.AlreVia

import io.reactivex.Maybe

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.rxMaybe

@Dao
abstract class AlreViaDao {

    /**
     * rxMaybe runs the suspend lookup and emits its value. It completes empty on a null result and
     * signals an error if the call throws.
     */
    fun getByIdMaybe(id: String): Maybe<AlreVia> = rxMaybe { getById(id) }

    @Query(""" SELECT br.* FROM AlreVia br WHERE br.id = :id """)
    abstract suspend fun getById(id: String): AlreVia

    @Query(""" SELECT * FROM AlreVia """)
    abstract suspend fun getAllReminders(): List<AlreVia>

    @Query(""" SELECT * FROM AlreVia """)
    abstract fun getAllRemindersWithUpdates(): Flow<List<AlreVia>>

    /**
     * The element type is nullable, so the stream can emit null while no row has this id.
     */
    @Query(""" SELECT * FROM AlreVia WHERE id = :id LIMIT 1 """)
    abstract fun getReminderWithUpdates(id: String): Flow<AlreVia?>

    /**
     * Counts only rows stored with enabled = 1; the Flow version below re-emits the count whenever
     * the table changes.
     */
    @Query(""" SELECT COUNT(id) FROM AlreVia WHERE enabled = 1 """)
    abstract suspend fun enabledRemindersCount(): Int

    @Query(""" SELECT COUNT(id) FROM AlreVia WHERE enabled = 1 """)
    abstract fun enabledRemindersCountWithUpdates(): Flow<Int>

    @Query(""" SELECT * FROM AlreVia WHERE deviceMac = :deviceMac """)
    abstract suspend fun getByDevice(deviceMac: String): List<AlreVia>

    @Query(""" SELECT * FROM AlreVia WHERE deviceMac = :deviceMac """)
    abstract fun getByDeviceWithUpdates(deviceMac: String): Flow<List<AlreVia>>

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertOrReplace(reminder: AlreVia)

    /**
     * Returns the number of rows actually deleted, matched by primary key.
     */
    @Delete
    abstract suspend fun delete(reminders: List<AlreVia>): Int
}
