/*
 * Decides whether a routine may leave the touch ring, allowing it only while another enabled
 * touch-ring routine remains. canRemove skips the repository lookup when the updated routine still
 * qualifies for the ring; otherwise isRemovableFromTouchRing scans all stored routines.
 */
package obvalor.validation

import app.api.ObvaLorRepository
import app.logging.Logger
import app.routine.BaseRoutine
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError

class CanRemoveFromTouchRing(
    private val scheduledRoutinesRepository: ObvaLorRepository,
) {
    suspend fun canRemove(
        oldRoutineId: Long,
        updated: BaseRoutine,
    ): Boolean {
        // If removing a touch-ring-enabled routine from ring, check if it is removable from the touch ring
        if (!(updated is BaseRoutine.TouchRingSettings && updated.touchRingEnabled && updated.isActive && updated.enabled)) {
            return isRemovableFromTouchRing(oldRoutineId)
        }
        return true
    }

    suspend fun isRemovableFromTouchRing(routineToRemove: Long): Boolean {
        return runCatching {
            // Example: removing id 5 while routine 7 is touch-ring enabled and enabled gives true;
            // if 5 was the only such routine, false.
            scheduledRoutinesRepository.fetchAllRoutines(BaseRoutine::class).any { routine ->
                routine.id != routineToRemove && routine is BaseRoutine.TouchRingSettings && routine.touchRingEnabled && routine.enabled
            }
        }
            .rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse { e ->
                Logger.debug(e, true) { "Unable to get schedule of routines" }
                // Lookup failures that are not rethrown above block the removal rather than allow
                // it.
                false
            }
    }
}
