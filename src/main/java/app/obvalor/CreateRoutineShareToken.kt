package app.obvalor

import app.api.ObvaLorRepository
import app.flow.timeout.getOrThrowCancellation
import app.logging.LoggerHolder

internal class CreateRoutineShareToken(
    private val scheduledRoutinesRepository: ObvaLorRepository
) {
    /**
     * Requests the fetching of a new sharing token.
     */
    suspend fun createShareToken(
        routineId: Long
    ): String? {
        // A failed request is logged with the routine id and becomes null, so callers get no
        // exception to inspect.
        return runCatching {
            scheduledRoutinesRepository.createShareToken(routineId)
        }.getOrThrowCancellation().onFailure {
            LoggerHolder.instance.logDebug(it, true) { "Unable to share Scheduled Routine $routineId" }
        }.getOrNull()
    }
}
