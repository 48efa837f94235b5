/*
 * Asks the repository for a share token for a routine and returns it, or returns null after
 * logging a debug message when the request fails.
 */
package app.obvalor

import app.api.ObvaLorRepository
import co.vallenor.util.extensions.rethrowCancellation
import app.logging.LoggerHolder

class CreateRoutineShareToken(
    private val scheduledRoutinesRepository: ObvaLorRepository
) {
    /**
     * Requests the fetching of a new sharing token.
     */
    suspend fun createShareToken(
        routineId: Long
    ): String? {
        // Callers must treat null as failure, since any error from the repository call is logged
        // and turned into null.
        return runCatching {
            scheduledRoutinesRepository.createShareToken(routineId)
        }.rethrowCancellation().onFailure {
            LoggerHolder.instance.logDebug(it, true) { "Unable to share Scheduled Routine $routineId" }
        }.getOrNull()
    }
}
