package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.unwrapResult
import logging.AppLogger

/**
 * Creates a share token for a scheduled routine and returns it, or null when creating it fails.
 */
class CreateRoutineShareToken(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {
    // Fatal errors are rethrown; any other failure is logged and yields null.
    suspend operator fun invoke(routineId: Long): String? {
        val result = runCatching { scheduledRoutinesRepository.createShareToken(routineId) }.unwrapResult()
        // Checked before the logging branch, so a fatal error propagates without being logged or
        // turned into null.
        result.exceptionOrNull()?.let { exception ->
            if (exception.isFatal()) throw exception
        }
        // Any failure left here is non-fatal, so the caller gets null instead of an exception.
        result.exceptionOrNull()?.let { exception ->
            AppLogger.e(exception, true) { "Unable to share Scheduled Routine $routineId" }
            return null
        }
        return result.getOrNull()
    }
}
