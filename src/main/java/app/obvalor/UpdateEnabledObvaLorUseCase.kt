/*
 * Changes whether a stored routine is enabled and turns the outcome into an UpdateResult. Under
 * the injected TimedExecutor's lock, the routine is loaded from ObvaLorRepository and copied with
 * the new flag. The inherited playing-state check runs only when the flag actually changes, and it
 * can end the update early with REQUIRES_STOPPING. The save then runs under a 30-second timeout,
 * and a permanent failure also triggers a repository sync. A performance metric is stopped on each
 * exit path, and the result can also be pushed to the device state store.
 */
package app.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.BaseRoutine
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
import kotlinx.coroutines.withTimeout
import routine.action.RoutineAction

/**
 * Only the repository and the analytics tracker are kept as fields here; amplify, appStateEmitter
 * and withLockByConnectionScope are passed to ObvaLorEditingUseCase and used below through it.
 */
class UpdateEnabledObvaLorUseCase(
    amplify: Amplify,
    withLockByConnectionScope: TimedExecutor,
    commandSender: CommandFlowSource,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    deviceStateEmitter: DeviceState,
    appStateEmitter: DeviceStateStore,
    private val analyticsManager: AnalyticsTracker,
) : ObvaLorEditingUseCase(
    amplify,
    appStateEmitter,
    withLockByConnectionScope,
    deviceStateEmitter,
    commandSender,
) {

    /**
     * updateAppState decides whether the returned result is also reported as a RoutineState for
     * routineId.
     */
    suspend operator fun invoke(
        routineId: Long,
        isEnabled: Boolean,
        allowStopping: Boolean,
        updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateNone,
    ): UpdateResult {
        // Unexpected exceptions become UNKNOWN_ERROR in the fold below, while real cancellations
        // are rethrown so the coroutine still cancels.
        return runCatching {
            val metric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineSave)
            metric?.start()
            try {
                withLockByConnectionScope.runSuspend {
                    val routine = (scheduledRoutinesRepository.getRoutine(
                        routineId,
                        BaseRoutine::class
                    ))
                        ?: run {
                            metric?.stop(
                                PerformanceMetric.Result.Failure(
                                    IllegalStateException("Routine not found")
                                )
                            )
                            // A missing routine is returned as UNKNOWN_ERROR rather than thrown,
                            // so it never reaches the error log in onFailure.
                            return@runSuspend UpdateResult.UNKNOWN_ERROR
                        }
                    val updatedRoutine = routine.copyWithStateOrDefaults(isEnabled = isEnabled)

                    // Once the lock is held, check whether the enabled state changes and the
                    // playing routine may need to be stopped.

                    val updatePlayingStateAttempt =
                        if (routine.isEnabled == isEnabled) {
                            // For example, disabling an already disabled routine skips the
                            // playing-state check and goes straight to saving.
                            ObvaLorEditingUseCase.PlayingStateResult.Success
                        } else {
                            this@UpdateEnabledObvaLorUseCase.updatePlayingStateIfNeeded(
                                routine, updatedRoutine, allowStopping
                            )
                        }

                    if (updatePlayingStateAttempt is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping) {
                        metric?.stop(
                            PerformanceMetric.Result.Failure(
                                IllegalStateException("Requires stopping")
                            )
                        )

                        // Returning before the save leaves the stored routine unchanged.
                        return@runSuspend UpdateResult.REQUIRES_STOPPING
                    }

                    // Attempt to save, giving up after 30 seconds
                    val saveResult =
                        withTimeout(30_000L) {
                            scheduledRoutinesRepository.saveRoutine(updatedRoutine, metric?.id)
                        }

                    if (saveResult is ScheduleEditResult.ScheduleEditSuccess) {
                        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                        metric?.stop(PerformanceMetric.Result.Success)

                        return@runSuspend UpdateResult.SUCCESS
                    }

                    // Else we have a failure result
                    val scheduleEditFailure = (saveResult as ScheduleEditResult.ScheduleEditFailure)
                    // Only permanent failures are logged remotely and followed by syncRoutines;
                    // other failures go straight to the mapping below.
                    if (saveResult is PermanentSaveFailure) {
                        LoggerHolder.logRemote(remoteLog = true) { "Routine save failed with permanent failure" }
                        scheduledRoutinesRepository.syncRoutines()
                    }

                    metric?.stop(PerformanceMetric.Result.Failure(scheduleEditFailure.throwable))

                    // A failure that toUpdateResult cannot map falls back to UNKNOWN_ERROR.
                    saveResult.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
                }
            } catch (exception: TimeoutCancellationException) {
                // The catch sits outside runSuspend, so a save timeout first leaves the locked
                // block and then becomes TIMEOUT; catching this CancellationException subtype here
                // keeps it off runCatching's failure path.
                metric?.stop(PerformanceMetric.Result.Failure(exception))
                UpdateResult.TIMEOUT
            }
        }.rethrowIfError()
            .onFailure {
                if (it.isRealCancellation()) {
                    throw it
                }
            }
            .fold(
                onSuccess = { result ->
                    // Update App State
                    if (updateAppState.shouldReportResult(result)) {
                        // Only SUCCESS is reported as Saved; every other result, including TIMEOUT
                        // and REQUIRES_STOPPING, is reported as Error.
                        if (result == UpdateResult.SUCCESS) {
                            appStateEmitter.clearEvents(RoutineState.Saved(routineId))
                        } else {
                            appStateEmitter.clearEvents(RoutineState.Error(routineId))
                        }
                    }
                    result
                },
                onFailure = { error ->
                    val result = UpdateResult.UNKNOWN_ERROR
                    if (updateAppState.shouldReportResult(result)) {
                        // The error is logged with the routine id whether or not the state is
                        // reported.
                        appStateEmitter.clearEvents(RoutineState.Error(routineId))
                    }
                    LoggerHolder.logError(error) {
                        "Unexpected error while updating routine $routineId. AllowingStop: $allowStopping"
                    }
                    result
                },
            )
    }
}
