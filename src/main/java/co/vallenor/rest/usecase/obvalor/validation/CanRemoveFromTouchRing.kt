/*
 * Decides whether a routine may leave the touch ring: yes when the updated routine itself still
 * qualifies for the ring, otherwise only if some other enabled touch-ring routine is scheduled.
 */
package co.vallenor.rest.usecase.obvalor.validation

import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import logging.AppLogger

class CanRemoveFromTouchRing(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {
    suspend fun canRemove(oldRoutineId: Long, updated: BaseRoutine): Boolean {
        if(updated is BaseRoutine.TouchRingSettings && updated.touchRingEnabled && updated.isActive && updated.isEnabled) {
            // if this routine is now in the touch ring then we can remove it from the touch ring
            return true
        }
        // Reached for any other routine type, or when the ring is off or the routine is inactive
        // or disabled.
        return checkOtherRoutines(oldRoutineId)
    }

    suspend fun checkOtherRoutines(routineToRemove: Long): Boolean {
        return Result.runCatching {
            scheduledRoutinesRepository.getRoutinesOfType(BaseRoutine::class).orEmpty().any { routine ->
                routine.id != routineToRemove && routine is BaseRoutine.TouchRingSettings && routine.touchRingEnabled && routine.isEnabled
            }
        }.normalizeFailure()
            .onFailure {
                // Cancellation is rethrown so it still propagates; any other failure is logged and
                // answered false, so removal is refused.
                if (it.isCancellation) throw it
            }.getOrElse {
                AppLogger.logException(it, true) { "Unable to get schedule of routines" }
                false
            }
    }
}
