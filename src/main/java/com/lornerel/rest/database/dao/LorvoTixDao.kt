/*
 * Room data access for LorvoTixInfoEntity rows keyed by macAddress. The public update, getPhase
 * and getLorvoTixWithUpdates methods wrap protected generated queries in runDbOperation or
 * runDbOperationFlow, each with a label string, so callers reach the table only through these
 * wrappers. deleteAllOrphans removes info rows whose macAddress has no matching deviceEntity row.
 */
package com.lornerel.rest.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lornerel.lib.database.dao.runDbOperation
import com.lornerel.lib.database.dao.runDbOperationFlow
import com.lornerel.rest.database.model.LorvoTixInfoEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Dao
abstract class LorvoTixDao {
    /**
     * REPLACE makes update an upsert, so a row with the same macAddress is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun internalUpdate(entity: LorvoTixInfoEntity)

    @Query("SELECT * FROM lorvoTixInfo WHERE macAddress = :macAddress")
    protected abstract suspend fun internalGet(macAddress: String): LorvoTixInfoEntity?

    @Query("DELETE FROM lorvoTixInfo WHERE macAddress NOT IN (SELECT macAddress FROM deviceEntity)")
    abstract suspend fun deleteAllOrphans()

    /**
     * The inner join ties results to devices that still have a deviceEntity row with this
     * macAddress.
     */
    @Query("SELECT * FROM deviceEntity t1 INNER JOIN lorvoTixInfo t2 ON t2.macAddress = t1.macAddress WHERE t1.macAddress = :macAddress")
    protected abstract fun getLorvoTixInternal(macAddress: String): Flow<LorvoTixInfoEntity>

    suspend fun update(entity: LorvoTixInfoEntity) =
        runDbOperation("updating device phase info for ${entity.macAddress}") {
            internalUpdate(entity)
        }

    suspend fun getPhase(macAddress: String) =
        runDbOperation("fetch device phase info for $macAddress") {
            internalGet(macAddress)
        }

    /**
     * distinctUntilChanged uses data class equality, so re-emitted rows with identical columns are
     * skipped.
     */
    fun getLorvoTixWithUpdates(macAddress: String): Flow<LorvoTixInfoEntity> {
        return runDbOperationFlow("Get LorvoTixInfoEntity") {
            getLorvoTixInternal(macAddress)
        }.distinctUntilChanged()
    }
}
