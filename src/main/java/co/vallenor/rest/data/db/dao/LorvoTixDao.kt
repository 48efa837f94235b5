/*
 * Adds logging to device phase queries keyed by MAC address, with the queries themselves left to
 * subclasses. Reads and updates follow the same path: log the start, run the subclass operation
 * inside runCatching, log the failure or cancellation, log success, then return the value or
 * rethrow. Observation goes through runDbOperationFlow instead.
 */
package co.vallenor.rest.data.db.dao

import co.vallenor.rest.data.db.model.LorvoTixInfoEntity
import co.vallenor.rest.data.db.util.LogMessage
import co.vallenor.rest.data.db.util.runDbOperationFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.z
import logging.AppLogger
import java.util.concurrent.CancellationException

/**
 * Data Access Object for [LorvoTixInfoEntity]
 */
abstract class LorvoTixDao {

    /**
     * Observes the Device Phase Info
     */
    fun observePhase(macAddress: String): Flow<LorvoTixInfoEntity> =
        runDbOperationFlow("Get LorvoTixInfoEntity") { queryPhase(macAddress) }.z()

    /**
     * Get the Device Phase Info
     */
    suspend fun getPhase(macAddress: String): LorvoTixInfoEntity {
        val description = "fetch device phase info for $macAddress"
        // runCatching also catches cancellation, so the failure is only inspected here and
        // rethrown below rather than swallowed.
        val result = runCatching {
            AppLogger.d("Starting: $description")
            fetchPhase(macAddress)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            // Cancellation is normal coroutine shutdown, so it is logged at debug level rather
            // than as an error.
            if (error !is CancellationException) {
                AppLogger.e(error, message = LogMessage(description))
            } else {
                AppLogger.d("Cancelled: $description")
            }
        }
        if (result.isSuccess) {
            AppLogger.d("Success: $description")
        }
        // Returns the fetched entity on success; on failure rethrows the same exception, so
        // cancellation still reaches the caller.
        return result.getOrThrow()
    }

    /**
     * Updates the Device Phase entity
     */
    suspend fun update(entity: LorvoTixInfoEntity) {
        val description = "updating device phase info for ${entity.macAddress}"
        val result = runCatching {
            AppLogger.d("Starting: $description")
            updateEntity(entity)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            if (error !is CancellationException) {
                AppLogger.e(error, message = LogMessage(description))
            } else {
                AppLogger.d("Cancelled: $description")
            }
        }
        if (result.isSuccess) {
            AppLogger.d("Success: $description")
        }
        // Rethrows any update failure after logging it; on success there is nothing to return.
        result.getOrThrow()
    }

    protected abstract fun queryPhase(macAddress: String): Flow<LorvoTixInfoEntity>

    protected abstract suspend fun fetchPhase(macAddress: String): LorvoTixInfoEntity

    protected abstract suspend fun updateEntity(entity: LorvoTixInfoEntity)

    abstract suspend fun deleteAll()
}
