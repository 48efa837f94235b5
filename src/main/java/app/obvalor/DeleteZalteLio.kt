/*
 * Deletes one step from a stepped routine and reports the result as an Outcome. invoke loads the
 * routine by id and rejects two cases: a routine that is not stepped, and the last step of a
 * non-FLEX KidRoutine that has more than one step. Otherwise deleteActualStep checks the
 * minimum-enabled rule, then runs the playing-state update and the repository delete under the
 * connection lock with a time limit. Internal UpdateResult values go to the app state store when
 * updateAppState asks for them, and are then mapped onto Outcome. Real cancellations are rethrown
 * at both levels, and any other exception becomes UNKNOWN_ERROR.
 */
package app.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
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
import app.routine.copyWithStateOrDefaults
import app.routine4.CommandFlowSource
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import routine.action.RoutineAction

/**
 * Uses the inherited appStateEmitter, amplify, withLockByConnectionScope and
 * updatePlayingStateIfNeeded from the base class, and adds the repository, query and analytics
 * dependencies it needs for deletes.
 */
class DeleteZalteLio(
    amplify: Amplify,
    commandSender: CommandFlowSource,
    withLockByConnectionScope: TimedExecutor,
    deviceStateEmitter: DeviceState,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val getObvaLorById: ScheduleRoutineQuery,
    appStateEmitter: DeviceStateStore,
    private val analyticsManager: AnalyticsTracker
): ObvaLorEditingUseCase(
    amplify = amplify,
    appStateEmitter = appStateEmitter,
    withLockByConnectionScope = withLockByConnectionScope,
    deviceStateEmitter = deviceStateEmitter,
    commandSender = commandSender,
) {
    /**
     * The result returned to callers. Most values are mapped from UpdateResult at the end of
     * deleteActualStep, while RESERVED_STEP is produced only in invoke.
     */
    enum class Outcome {
        /** The schedule had a step delete error. */
        UNKNOWN_ERROR,

        /** The schedule was successfully saved. */
        SUCCESS,

        /** A generic timeout of the save operation */
        TIMEOUT,

        /** The step is currently the one ringing and must be stopped */
        REQUIRES_STOPPING,

        /** The step can not be deleted because it is in a minimal set of steps */
        MINIMUM_ENABLED_LIMIT,

        /** Forced Step, cannot be deleted */
        RESERVED_STEP,

        /** Maximum amount of enabled steps in the routine. */
        MAX_STEPS_ENABLED
    }

    /**
     * Returns true when no enabled stepped routine of the same concrete class still has an enabled
     * step other than stepId. For example, if the only enabled routine has enabled steps {5} and
     * stepId is 5, the result is true. The other listed types always return false, so they are
     * never limited here.
     */
    private suspend fun getBelowMinimumSteps(
        existingObvaLor: BaseRoutine,
        stepId: Long
    ): Boolean {
        val evaluatedSteps =
            when (existingObvaLor) {
                is AbstractCue,
                is KidRoutine,
                is Routine2,
                is MorningRoutine -> {
                    var belowMinimum = true
                    // Scans every routine of that class, including this one. Once a qualifying
                    // step is found, belowMinimum stays false for the rest of the scan. An empty
                    // list leaves it true.
                    scheduledRoutinesRepository.fetchAllRoutines(existingObvaLor::class).forEach { routine ->
                        if (belowMinimum && routine.isEnabled && routine is BaseRoutine.Stepped) {
                            if (routine.steps.any { step -> step.enabled && step.id != stepId }) {
                                belowMinimum = false
                            }
                        }
                    }

                    belowMinimum
                }

                is Alarm,
                is BedtimeBeacon,
                is Cue,
                is Program2,
                is WakeBeacon -> false
            }

        return evaluatedSteps
    }

    private suspend fun deleteActualStep(
        allowStop: Boolean,
        updateAppState: AppStateUpdate,
        existingObvaLor: BaseRoutine,
        routineId: Long,
        stepId: Long,
        performanceMetric: PerformanceMetric?,
    ): Outcome {
        // The Deleted state for this routine, which is cleared from the store only when the delete
        // succeeds.
        val obvaLor: RoutineState.Deleted = RoutineState.Deleted(routineId)

        // The minimum check runs before the lock is taken, so a blocked delete never reaches the
        // device or the repository.
        val belowMinimum = getBelowMinimumSteps(existingObvaLor, stepId)

        val result: UpdateResult =
            if (belowMinimum) {
                // No delete is attempted in this branch. The routine's error state is cleared only
                // if updateAppState wants MINIMUM_ENABLED_LIMIT reported.
                if (updateAppState.shouldReportResult(UpdateResult.MINIMUM_ENABLED_LIMIT)) {
                    appStateEmitter.clearEvents(RoutineState.Error(routineId))
                }

                UpdateResult.MINIMUM_ENABLED_LIMIT
            } else {
                runCatching {
                    try {
                        // Holds the connection lock for up to 30_000 ms. Playback is resolved
                        // first and the step is deleted second, so a step that is still playing is
                        // never removed.
                        withLockByConnectionScope.runSuspendWithTimeout(30_000) {
                            // A copy with its state turned off, which lets
                            // updatePlayingStateIfNeeded compare it against the current routine
                            // and decide whether playback must stop.
                            val updatedSchedule = existingObvaLor.copyWithStateOrDefaults(false)
                            val updateResult =
                                if (existingObvaLor == null) ObvaLorEditingUseCase.PlayingStateResult.Success else
                                    updatePlayingStateIfNeeded(existingObvaLor, updatedSchedule, allowStop)

                            when (updateResult) {
                                is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping -> {
                                    // When playback must stop, the metric is closed as a failure
                                    // and the delete is skipped, so the caller can retry with
                                    // allowStop.
                                    performanceMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                                    return@runSuspendWithTimeout UpdateResult.REQUIRES_STOPPING
                                }

                                is ObvaLorEditingUseCase.PlayingStateResult.Success -> {
                                    when (
                                        val saveResult = scheduledRoutinesRepository.deleteStep(
                                            routineId, stepId, performanceMetric?.id
                                        )
                                    ) {
                                        is ScheduleEditResult.ScheduleEditSuccess -> {
                                            // A confirmed save records the user-save event and
                                            // closes the metric as a success.
                                            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                                            performanceMetric?.stop(PerformanceMetric.Result.Success)
                                            return@runSuspendWithTimeout UpdateResult.SUCCESS
                                        }

                                        is ScheduleEditResult.ScheduleEditFailure -> {
                                            // After a permanent failure, local routines may
                                            // disagree with the backend, so a full sync is
                                            // requested before the error is returned.
                                            if (saveResult is PermanentSaveFailure) {
                                                LoggerHolder.logRemote(remoteLog = true) { "Unable to sync routines after failure" }
                                                scheduledRoutinesRepository.syncRoutines()
                                            }

                                            performanceMetric?.stop(PerformanceMetric.Result.Failure(saveResult.throwable))
                                            // Failures that have no specific UpdateResult mapping
                                            // fall back to UNKNOWN_ERROR.
                                            return@runSuspendWithTimeout saveResult.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
                                        }
                                    }
                                }
                            }
                        } ?: UpdateResult.UNKNOWN_ERROR
                    } catch (e: TimeoutCancellationException) {
                        // The timeout is caught inside runCatching, so it becomes a normal TIMEOUT
                        // value rather than a failure that the cancellation check below would
                        // rethrow.
                        performanceMetric?.stop(PerformanceMetric.Result.Failure(e))
                        UpdateResult.TIMEOUT
                    }
                }
                    .rethrowIfError()
                    .onFailure {
                        // Genuine coroutine cancellation must keep propagating, while every other
                        // exception falls through to the onFailure branch of fold.
                        if (it.isRealCancellation()) {
                            throw it
                        }
                    }
                    .fold(
                        onSuccess = {
                            if (updateAppState.shouldReportResult(it)) {
                                // Success clears the routine's Deleted state. Every other reported
                                // result clears its Error state instead.
                                if (it === UpdateResult.SUCCESS) {
                                    appStateEmitter.clearEvents(obvaLor)
                                } else {
                                    appStateEmitter.clearEvents(RoutineState.Error(existingObvaLor.id))
                                }
                            }
                            it
                        },
                        onFailure = { error ->
                            val failure = UpdateResult.UNKNOWN_ERROR
                            if (updateAppState.shouldReportResult(failure)) {
                                // An unexpected exception is logged and reported as UNKNOWN_ERROR
                                // rather than thrown to the caller.
                                appStateEmitter.clearEvents(RoutineState.Error(existingObvaLor.id))
                            }
                            LoggerHolder.logDebug(error) { "Unexpected error saving routine: $existingObvaLor" }
                            failure
                        }
                    )
            }

        // This when is exhaustive, so a new UpdateResult constant needs a branch here.
        // OVERLAPPING_STEPS and ZERO_LENGTH_ROUTINE_NAME have no Outcome of their own and become
        // UNKNOWN_ERROR.
        return when (result) {
            UpdateResult.SUCCESS ->
                Outcome.SUCCESS

            UpdateResult.TIMEOUT ->
                Outcome.TIMEOUT

            UpdateResult.OVERLAPPING_STEPS,
            UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
            UpdateResult.UNKNOWN_ERROR ->
                Outcome.UNKNOWN_ERROR

            UpdateResult.REQUIRES_STOPPING ->
                Outcome.REQUIRES_STOPPING

            UpdateResult.MINIMUM_ENABLED_LIMIT ->
                Outcome.MINIMUM_ENABLED_LIMIT

            UpdateResult.MAX_STEPS_ENABLED ->
                Outcome.MAX_STEPS_ENABLED
        }
    }

    /**
     * Deletes the given step from the routine and returns the outcome.
     */
    suspend operator fun invoke(
        routineId: Long,
        stepId: Long,
        allowStop: Boolean = false,
        updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateNone
    ): Outcome {
        // An outer guard, so errors from the fetch or the checks also end as UNKNOWN_ERROR unless
        // they are real cancellations.
        return runCatching {
            // The metric can be null. Each later use goes through a safe call, so tracking is
            // optional.
            val performanceMetric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineDelete)
            performanceMetric?.start()

            // Takes only the first emission of the query. A null routine throws from
            // requireNotNull, which getOrElse turns into UNKNOWN_ERROR.
            val existingObvaLor = requireNotNull(
                getObvaLorById
                    .fetchByType(routineId, BaseRoutine::class)
                    .first()
            )

            when {
                // Only stepped routines have steps to delete, so any other type is logged and
                // refused.
                existingObvaLor !is BaseRoutine.Stepped -> {
                    // Ignore the delete - very strange that it got here with a non-stepped routine
                    // But - to move on, just ignore this delete. Can't do anyway...
                    LoggerHolder.logDebug(remoteLog = true) {
                        "Tried to delete step ($stepId) from a non-step routine ($routineId)"
                    }

                    Outcome.UNKNOWN_ERROR
                }

                // Reserved step example: for a non-FLEX KidRoutine with steps [a, b, c], deleting
                // c (index 2, the last index) is refused, while deleting b continues. A
                // single-step routine, or a stepId that is not found (index -1), never matches.
                existingObvaLor.steps.let { steps ->
                    ((steps.size > 1) &&
                        (existingObvaLor as? KidRoutine)?.takeIf { it.type != KidRoutine.RoutineType.FLEX } != null) &&
                        ((steps.indexOfFirst { it.id == stepId }) == (steps.lastIndex))
                }
                 -> {
                     // Reserved step, cannot be deleted
                     appStateEmitter.clearEvents(RoutineState.Error(routineId))
                     // Unlike the other paths, this one clears the error state without checking
                     // updateAppState.
                     Outcome.RESERVED_STEP
                 }

                else -> {
                    // Here existingObvaLor is known to be stepped, and the same metric is passed
                    // on so it is closed where the delete finishes.
                    deleteActualStep(
                        allowStop,
                        updateAppState,
                        existingObvaLor,
                        routineId, stepId,
                        performanceMetric
                    )
                }
            }
        }
        .rethrowIfError()
        .onFailure {
            // Cancellation is rethrown here as well, so callers cancelling the coroutine see it
            // instead of an Outcome.
            if (it.isRealCancellation()) {
                throw it
            }
        }
        .getOrElse {
            // Every other exception that reaches this point, including a missing routine, maps to
            // UNKNOWN_ERROR.
            Outcome.UNKNOWN_ERROR
        }
    }
}
