/*
 * Deletes every row through the LorvoTix DAO as a best-effort step; fatal failures propagate,
 * others are logged as a warning.
 */
package co.vallenor.rest.repository

import co.vallenor.util.extensions.isFatal
import app.flow.timeout.normalizeFailure
import logging.AppLogger

/**
 * Helper class for clearOrphans logic.
 */
internal class ClearOrphans(
    private val impl: NightlightRepositoryImpl
) {
    suspend operator fun invoke() {
        runCatching { impl.lorvoTixDao.deleteAll() }
            .normalizeFailure()
            .onFailure {
                // Non-fatal failures stop here, so invoke returns normally either way.
                if (it.isFatal) throw it
                AppLogger.warn(it, message = { "Failed to clear orphans" })
            }
    }
}
