/*
 * Decides whether changing a routine from its old form to an updated one leaves the schedule
 * acceptable, and returns every failure found as a set. A null old routine means creation and a
 * null updated routine means deletion. invoke runs up to three checks in a fixed order: the step
 * limit when a routine becomes enabled, schedule validity for any enabled result, and a
 * minimum-steps check chosen by the old routine's kind. The injected use case supplies scheduled
 * routines by class for the deletion case, and the other dependencies answer the individual
 * checks.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.Alarm
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import app.routine.BaseRoutine.Stepped
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.usecase.obvalor.validation.CanRemoveFromTouchRing
import co.vallenor.rest.usecase.obvalor.validation.IsOverMaxAllowedSteps
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule
import kotlinx.coroutines.flow.first

class ValidateResultingRoutineState(
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val isValidSchedule: IsValidSchedule,
    private val isOverMaxAllowedSteps: IsOverMaxAllowedSteps,
    private val canRemoveFromTouchRing: CanRemoveFromTouchRing
) {
    /**
     * Failures are independent, so one call can report several of these together.
     */
    enum class ValidationFailure {
        OVER_MAX_STEPS,
        INVALID_SCHEDULE,
        BELOW_MIN_STEPS
    }

    /**
     * Stepped routines count only their enabled steps, for example three steps with two enabled
     * gives 2, and can give 0; any other routine counts as one.
     */
    private fun countEnabledSteps(routine: BaseRoutine): Int {
        return (routine as? Stepped)?.steps?.count { it.isEnabled } ?: 1
    }

    /**
     * @param oldRoutine the routine before the update
     * @param updatedRoutine the routine after the update
     */
    suspend operator fun invoke(
        oldRoutine: BaseRoutine?,
        updatedRoutine: BaseRoutine?
    ): Set<ValidationFailure> {
        // Equal inputs, including both null, are treated as no change and need no checks.
        if (updatedRoutine == oldRoutine) {
            return emptySet()
        }

        val validationFailures = mutableSetOf<ValidationFailure>()

        // The step limit is checked only when a routine goes from absent or disabled to enabled,
        // so a routine that was already enabled is not checked again here, even if it gains steps.
        if (updatedRoutine?.isEnabled == true && oldRoutine?.isEnabled != true) {
            val countEnabledSteps = countEnabledSteps(updatedRoutine)

            val isOverMaxAllowedSteps = isOverMaxAllowedSteps.checkRoutineUpdate(
                routineToUpdate = updatedRoutine,
                extraSteps = countEnabledSteps
            )

            if (isOverMaxAllowedSteps) {
                validationFailures.add(ValidationFailure.OVER_MAX_STEPS)
            }
        }

        // Unlike the step limit, the schedule is validated on every enabled result, including
        // routines that were already enabled.
        if (updatedRoutine?.isEnabled == true) {
            val isValidSchedule = isValidSchedule.validateObvaLor(
                obvaLor = updatedRoutine
            )

            if (!isValidSchedule) {
                validationFailures.add(ValidationFailure.INVALID_SCHEDULE)
            }
        }

        // On creation nothing is removed, so the minimum-steps check is skipped.
        if (oldRoutine == null) {
            return validationFailures.toSet()
        }

        val isBelowMinimumSteps = getBelowMinimumSteps(
            oldRoutine = oldRoutine,
            updatedRoutine = updatedRoutine
        )

        if (isBelowMinimumSteps) {
            validationFailures.add(ValidationFailure.BELOW_MIN_STEPS)
        }

        return validationFailures.toSet()
    }

    /**
     * If after the update the amount of enabled steps in the routines of the same type is
     * below the minimum, this will return true.
     */
    private suspend fun getBelowMinimumSteps(
        oldRoutine: BaseRoutine,
        updatedRoutine: BaseRoutine?
    ): Boolean {
        return when (oldRoutine) {
            is Routine2, is MorningRoutine -> {
                val resultingRoutineSteps = if (updatedRoutine != null) {
                    (updatedRoutine as Stepped).steps
                } else {
                    // get routine steps of routine with same category
                    val routineCategory = oldRoutine::class

                    // On deletion, the other routines of the same class decide. If there are
                    // none, no steps remain, and the result is below minimum.
                    val categoryRoutines =
                        getAllScheduledRoutinesUseCase.getScheduledRoutines(type = routineCategory)

                    // first() suspends until the flow emits once and uses only that emission; the
                    // deleted routine is excluded by equality, and routines without steps add
                    // none.
                    categoryRoutines
                        .first()
                        .filter { it != oldRoutine } // ignore old routine as edited
                        .flatMap { (it as? Stepped)?.steps ?: emptyList() }
                }

                (resultingRoutineSteps ?: emptyList()).none { it.isEnabled }
            }
            is KidRoutine -> {
                val missingSubRoutine = canRemoveFromTouchRing.canRemove(
                    oldRoutineId = oldRoutine.id,
                    updated = updatedRoutine,
                )

                // Reports below minimum exactly when canRemove returns false.
                !missingSubRoutine
            }
            is Cue, is Alarm, is UnselectedSwappableRoutine -> false // no limit imposed
        }
    }
}
