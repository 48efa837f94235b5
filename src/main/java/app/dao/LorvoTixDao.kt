/*
 * Wraps abstract phase-info queries for one device, keyed by MAC address, with logging, and
 * exposes a change-only observation flow, a one-shot read and an update. Subclasses supply the
 * protected query, fetch and update primitives, and the public methods call them and log start,
 * success, cancellation or failure around each call. Failures are logged and then rethrown to the
 * caller.
 */
package app.dao

import app.logging.LoggerHolder
import co.vallenor.rest.data.db.util.runDbOperationFlow
import co.vallenor.rest.data.db.model.LorvoTixInfoEntity
import kotlinx.coroutines.flow.distinctUntilChanged
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow

abstract class LorvoTixDao {
    protected abstract fun queryPhase(macAddress: String): Flow<LorvoTixInfoEntity?>

    protected abstract suspend fun fetchPhase(macAddress: String): LorvoTixInfoEntity?

    protected abstract suspend fun updatePhase(lorvoTixInfo: LorvoTixInfoEntity)

    abstract suspend fun clear()

    /**
     * Deduplication sits outside the wrapper, so consecutive equal entities are emitted once,
     * including repeated nulls while no row exists.
     */
    fun observePhase(macAddress: String) = runDbOperationFlow("Get LorvoTixInfoEntity") {
        queryPhase(macAddress)
    }.distinctUntilChanged()

    suspend fun getPhase(macAddress: String): LorvoTixInfoEntity? {
        val typeLabelForLogging = "fetch device phase info for $macAddress"
        return runCatching {
                LoggerHolder.log("Starting: $typeLabelForLogging")
                fetchPhase(macAddress)
            }
            .onFailure {
                // Cancellation is logged without the error and is still rethrown by getOrThrow, so
                // coroutine cancellation propagates.
                if (it !is CancellationException) {
                    LoggerHolder.logDebug(it) { typeLabelForLogging }
                } else {
                    LoggerHolder.log("Cancelled: $typeLabelForLogging")
                }
            }
            .onSuccess { LoggerHolder.log("Success: $typeLabelForLogging") }
            .getOrThrow()
    }

    suspend fun update(lorvoTixInfo: LorvoTixInfoEntity) {
        val typeLabelForLogging = "updating device phase info for ${lorvoTixInfo.macAddress}"
        return runCatching {
                LoggerHolder.log("Starting: $typeLabelForLogging")
                updatePhase(lorvoTixInfo)
            }
            .onFailure {
                if (it !is CancellationException) {
                    LoggerHolder.logDebug(it) { typeLabelForLogging }
                } else {
                    LoggerHolder.log("Cancelled: $typeLabelForLogging")
                }
            }
            .onSuccess { LoggerHolder.log("Success: $typeLabelForLogging") }
            .getOrThrow()
    }
}
