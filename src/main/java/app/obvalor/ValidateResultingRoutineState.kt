package app.obvalor

import kotlinx.coroutines.flow.firstOrNull
import app.routine.AbstractCue
import app.routine.Alarm
import app.routine.BaseRoutine
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Program2
import app.routine.Routine2
import app.routine.WakeBeacon
import obvalor.validation.CanRemoveFromTouchRing
import obvalor.validation.IsUnderMaxAllowedSteps
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule

/**
 * Checks the state that results from updating a scheduled routine, so that it still meets the
 * defined criteria for a scheduled routine.
 */
class ValidateResultingRoutineState(
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val isValidSchedule: IsValidSchedule,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    private val canRemoveFromTouchRing: CanRemoveFromTouchRing
) {

    enum class ValidationIssue {
        OVER_MAX_STEPS,
        INVALID_SCHEDULE,
        BELOW_MIN_STEPS,
    }

    /**
     * Collects every issue found rather than stopping at the first; an empty set lets the update
     * through. Either routine may be null.
     */
    suspend operator fun invoke(oldRoutine: BaseRoutine?, updatedRoutine: BaseRoutine?): Set<ValidationIssue> {

        // If no details changed, we will not block them
        if (updatedRoutine == oldRoutine) return emptySet()

        return buildSet {
            // Only a change into the enabled state is counted against the step limit, so an
            // already enabled routine is never rejected for it.
            if (updatedRoutine != null && updatedRoutine.isEnabled && oldRoutine?.isEnabled != true) {

                // Prevent The ability to enable a scheduled routine if we have hit our maximum allowed
                if (!isUnderMaxAllowedSteps.isUnderMaxAllowedSteps(oldRoutine?.id, 1)) {
                    add(ValidationIssue.OVER_MAX_STEPS)
                }
            }

            // Prevent setting invalid schedules
            if (updatedRoutine != null && updatedRoutine.isEnabled && !isValidSchedule.validateObvaLor(updatedRoutine)) {
                add(ValidationIssue.INVALID_SCHEDULE)
            }

            // The minimum-step rules compare against an existing routine, so with no old routine
            // only the two checks above apply.
            if (oldRoutine == null) return@buildSet

            if (getBelowMinimumSteps(oldRoutine, updatedRoutine)) {
                add(ValidationIssue.BELOW_MIN_STEPS)
            }
        }
    }

    private suspend fun getBelowMinimumSteps(oldRoutine: BaseRoutine, updatedRoutine: BaseRoutine?): Boolean {
        return when (oldRoutine) {
            is AbstractCue -> {

                // The updated cue itself stays enabled and active, so at least one cue remains.
                if (updatedRoutine != null && updatedRoutine.isEnabled && updatedRoutine.isActive) {
                    // It's always valid to have at least 1 active on and scheduled cue.
                    return false
                }

                // Only the first emission is read; a null result is treated like an empty list.
                val scheduledCues = getAllScheduledRoutinesUseCase(AbstractCue::class).firstOrNull()

                // Valid while another scheduled cue stays enabled
                if (scheduledCues.orEmpty().any { it.isEnabled && it.id != oldRoutine.id }) {
                    return false
                }

                // Otherwise below minimum unless the updated cue stays enabled
                updatedRoutine?.isEnabled != true
            }

            is Cue,
                -> false

            is KidRoutine -> {
                // Below minimum if the routine can't be removed from the touch ring
                !(updatedRoutine?.let { canRemoveFromTouchRing.canRemove(oldRoutine.id, it) }
                    ?: canRemoveFromTouchRing.isRemovableFromTouchRing(oldRoutine.id))
            }

            is Routine2,
            is MorningRoutine -> {
                // Below minimum unless the updated routine stays enabled or another routine of this type stays scheduled
                val scheduledMorningRoutines = getAllScheduledRoutinesUseCase(oldRoutine::class).firstOrNull()
                // A null result is treated like an empty list.
                updatedRoutine?.isEnabled != true &&
                    scheduledMorningRoutines.orEmpty().none { it.isEnabled && it.id != oldRoutine.id }
            }

            is WakeBeacon,
            is BedtimeBeacon,
            is Alarm,
            is Program2,
                -> false
        }
    }

}
