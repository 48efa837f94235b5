package co.vallenor.rest.usecase.obvalor.validation

import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import app.routine.AbstractCue
import app.routine.BedtimeBeacon
import app.routine.Program2
import app.routine.WakeBeacon
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.flow.first
import logging.AppLogger
import extensions.orZero

class IsOverMaxAllowedSteps(
    private val product: HBProduct,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) {

    /**
     * Only KID customers have a limit. ADULT is unbounded, so the comparison below can never be
     * true for them.
     */
    val maxAllowedSteps: Int by lazy {
        when (product.customerType) {
            CustomerType.ADULT -> Int.MAX_VALUE
            CustomerType.KID -> 20
        }
    }

    /**
     * @return true if the update will exceed the limit of steps, true if the update cannot be determined
     */
    private suspend fun checkKidRoutineUpdate(
        routine: KidRoutine?,
        numNewSteps: Int
    ): Boolean {
        // A null or disabled routine contributes zero existing steps, and only enabled steps are
        // counted.
        val numExistingSteps = routine
            ?.takeIf { it.isEnabled }
            ?.steps
            ?.count { it.enabled }
            .orZero()
        // The routine's own enabled steps are folded into stepsToAdd and excluded by id from the
        // stored total, so they are counted once. Example: 3 enabled steps plus 2 new gives
        // stepsToAdd = 5.
        return checkMaxAllowedStepsForKids(
            routineIdToExclude = routine?.id,
            stepsToAdd = numExistingSteps + numNewSteps
        )
    }

    private suspend fun checkMaxAllowedStepsForKids(
        routineIdToExclude: Long?,
        stepsToAdd: Int
    ): Boolean = if (stepsToAdd < 1) false else Result.runCatching {
        val numExistingSteps = getAllScheduledRoutinesUseCase(KidRoutine::class).first()
            .filter { it.id != routineIdToExclude && it.isEnabled }
            .sumOf { routine -> routine.steps.count { it.enabled } }
        (stepsToAdd + numExistingSteps) > maxAllowedSteps
    }.normalizeFailure()
        .onFailure {
            // Cancellation propagates instead of being reported as a read failure.
            if (it.isCancellation) throw it
        }.getOrElse {
            AppLogger.e(it) { "Failed to get scheduled routines" }
            // If existing steps cannot be read, the result is true, treating the change as over
            // the limit.
            true
        }

    /**
     * Determines whether adding [stepsToAdd] steps for the given [EditPhaseType] would exceed the
     * maximum number of allowed steps.
     *
     * Currently, the check is only supported for [EditPhaseType.KID] phases.
     *
     * @param editPhaseType The phase type to check.
     * @param routineIdToExclude The ID of a routine whose steps are not counted.
     * @param stepsToAdd The number of steps to be added.
     *
     * @return `true` if the limit would be exceeded or the existing steps cannot be determined;
     * `false` otherwise, or if not implemented for the phase type.
     */
    suspend fun checkEditPhase(
        editPhaseType: EditPhaseType,
        routineIdToExclude: Long? = null,
        stepsToAdd: Int = 1
    ): Boolean {
        return when (editPhaseType) {
            EditPhaseType.KID -> checkMaxAllowedStepsForKids(routineIdToExclude, stepsToAdd)
            EditPhaseType.ALARM,
            EditPhaseType.CUE,
            EditPhaseType.SLEEP,
            EditPhaseType.UNWIND,
            EditPhaseType.MORNING_ROUTINE,
            EditPhaseType.PROGRAM,
            EditPhaseType.FAVORITE,
            EditPhaseType.BED_BEACON,
            EditPhaseType.WAKE_BEACON -> {
                AppLogger.e(
                    remoteLog = true,
                    properties = mapOf("editPhaseType" to editPhaseType.name)
                ) { "Not implemented for edit phase type. Returning false for safety" }
                // Unsupported phase types are reported and never block the edit.
                false
            }
        }
    }

    suspend fun checkRoutineUpdate(
        routineToUpdate: BaseRoutine,
        extraSteps: Int
    ): Boolean {
        return when (routineToUpdate) {
            is KidRoutine -> checkKidRoutineUpdate(routineToUpdate, extraSteps)
            is Alarm,
            is Cue,
            is AbstractCue,
            is MorningRoutine,
            is Routine2,
            is BedtimeBeacon,
            is Program2,
            is WakeBeacon -> {
                AppLogger.e(
                    remoteLog = true,
                    properties = mapOf("routineType" to (routineToUpdate::class.simpleName ?: ""))
                ) { "Not implemented for routine type. Returning false for safety" }
                // Unsupported routine types are reported and never block the update.
                false
            }
        }
    }

}
