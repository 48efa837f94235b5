/*
 * Saves a routine through a connection-scoped timed executor capped at 30 seconds and turns each
 * outcome into an UpdateResult. Inside the executor it reads the stored copy, checks the name,
 * settles the playing state, then saves, and it stops the optional performance metric on each of
 * those exits. Afterwards the result, or an unexpected failure, is passed to the app state store
 * as the caller's AppStateUpdate allows.
 */
package app.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import app.routine4.CommandFlowSource
import app.device3.TimedExecutor
import kotlinx.coroutines.TimeoutCancellationException
import logging.AppLogger
import routine.action.RoutineAction
import app.api.ObvaLorRepository
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.routine.BaseRoutine
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric

class CreateOrReplaceObvaLor(
    amplify: Amplify,
    withLockByConnectionScope: TimedExecutor,
    commandSender: CommandFlowSource,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    deviceStateEmitter: DeviceState,
    appStateEmitter: DeviceStateStore,
    private val analyticsManager: AnalyticsTracker,
) : ObvaLorEditingUseCase(amplify, appStateEmitter, withLockByConnectionScope, deviceStateEmitter, commandSender) {

    suspend fun createOrReplace(
        sr: BaseRoutine,
        updatePlayingState: Boolean = false,
        updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateNone,
    ): UpdateResult = runCatching {
        // The metric may be null, so every use is a safe call; its id, or null, goes to
        // saveRoutine.
        val metric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineSave)
        metric?.start()

        // A null return from this block becomes UNKNOWN_ERROR, and a TimeoutCancellationException
        // from it becomes TIMEOUT in recoverCatching.
        withLockByConnectionScope.runSuspendWithTimeout(30_000L) {
            val oldRoutine = scheduledRoutinesRepository.getRoutine(
                sr.id,
                BaseRoutine::class,
            )
            // A name made only of spaces also counts as blank, and nothing is saved.
            if (sr.name.isBlank()) {
                metric?.stop(PerformanceMetric.Result.Failure(IllegalArgumentException("Routine name is blank")))
                return@runSuspendWithTimeout UpdateResult.ZERO_LENGTH_ROUTINE_NAME
            }
            // A new routine with no stored copy, or one equal to it, skips the playing-state step;
            // only a changed existing routine reaches updatePlayingStateIfNeeded.
            val updateResult = if (oldRoutine == null || oldRoutine == sr) {
                ObvaLorEditingUseCase.PlayingStateResult.Success
            } else {
                updatePlayingStateIfNeeded(oldRoutine, sr, updatePlayingState)
            }

            // RequiresStopping returns before saveRoutine, so the repository is not written.
            if (updateResult is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping) {
                metric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                return@runSuspendWithTimeout UpdateResult.REQUIRES_STOPPING
            }

            when (val result = scheduledRoutinesRepository.saveRoutine(sr, metric?.id)) {
                is ScheduleEditResult.ScheduleEditSuccess -> {
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                    metric?.stop(PerformanceMetric.Result.Success)
                    UpdateResult.SUCCESS
                }

                is ScheduleEditResult.ScheduleEditFailure -> {
                    // Only a PermanentSaveFailure logs and calls syncRoutines; when toUpdateResult
                    // gives null, the result is UNKNOWN_ERROR.
                    if (result is PermanentSaveFailure) {
                        AppLogger.e(null, true) { "Permanent save failure for routine" }
                        scheduledRoutinesRepository.syncRoutines()
                    }
                    metric?.stop(PerformanceMetric.Result.Failure(result.throwable))
                    result.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
                }
            }
        } ?: UpdateResult.UNKNOWN_ERROR
    }.recoverCatching { failure ->
        // Only timeouts become a result; every other failure stays a failure.
        if (failure is TimeoutCancellationException) UpdateResult.TIMEOUT
        else throw failure
    }.rethrowIfError().onFailure { error ->
        if (error.isRealCancellation()) {
            // This skips getOrElse, so the cancellation is not turned into UNKNOWN_ERROR.
            throw error
        }
    }.onSuccess { updateResult ->
        if (updateAppState.shouldReportResult(updateResult)) {
            // SUCCESS passes RoutineState.Saved for this id to clearEvents; every other reported
            // result passes RoutineState.Error.
            if (updateResult == UpdateResult.SUCCESS) {
                appStateEmitter.clearEvents(RoutineState.Saved(sr.id))
            } else {
                appStateEmitter.clearEvents(RoutineState.Error(sr.id))
            }
        }
    }.getOrElse { error ->
        if (updateAppState.shouldReportResult(UpdateResult.UNKNOWN_ERROR)) {
            // The failure is checked against the policy as UNKNOWN_ERROR, the same value that is
            // returned.
            appStateEmitter.clearEvents(RoutineState.Error(sr.id))
        }

        AppLogger.debug(error) { "Unexpected error type saving routine ${sr.id}" }
        UpdateResult.UNKNOWN_ERROR
    }
}
