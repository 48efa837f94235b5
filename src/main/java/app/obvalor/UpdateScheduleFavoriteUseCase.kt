/*
 * Loads a routine by id, derives its converted copy and saves that copy through the repository
 * while holding the connection-scoped lock from the TimedExecutor. If the copy differs from the
 * stored routine, the inherited updatePlayingStateIfNeeded check runs first and may end the call
 * with REQUIRES_STOPPING. A performance metric, when the tracker supplies one, is started before
 * the lock and stopped with success or failure on each path that ends the work. Every outcome,
 * including timeouts and unexpected exceptions, becomes an UpdateResult, which the caller's
 * AppStateUpdate policy may then publish as a Saved or Error routine state.
 */
package app.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.AbstractCue
import app.routine.convertFavorite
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
 * Responsible for marking [RoutineBase] as a favorite / not favorite and saving to device
 */
internal class UpdateScheduleFavoriteUseCase(
    amplify: Amplify,
    withLockByConnectionScope: TimedExecutor,
    commandSender: CommandFlowSource,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    deviceStateEmitter: DeviceState,
    appStateEmitter: DeviceStateStore,
    private val analyticsManager: AnalyticsTracker
) : ObvaLorEditingUseCase(
    amplify, appStateEmitter, withLockByConnectionScope, deviceStateEmitter, commandSender
) {
    /**
     * Returns SUCCESS, REQUIRES_STOPPING, TIMEOUT or UNKNOWN_ERROR, or whatever a save failure
     * maps to; allowStoppingIfPlaying is passed unchanged to the playing-state check.
     */
    suspend operator fun invoke(
        routineId: Long,
        allowStoppingIfPlaying: Boolean,
        updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateNone
    ): UpdateResult {
        val result = runCatching {
            // The metric may be null, so every stop call below is null-safe, and its id, if any,
            // is handed to saveRoutine.
            val performanceMetric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineSave)
                ?.also { it.start() }
            try {

                withLockByConnectionScope.runSuspend {
                    // A missing routine ends the locked block with UNKNOWN_ERROR before anything
                    // is saved.
                    val routine = scheduledRoutinesRepository.getRoutine(routineId, AbstractCue::class)
                        ?: return@runSuspend UpdateResult.UNKNOWN_ERROR.also {
                            performanceMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Routine not found")))
                        }
                    val newRoutine = routine.convertFavorite()
                    // When the conversion leaves the routine equal, the playing-state check is
                    // skipped but the routine is still saved.
                    if (routine != newRoutine) {
                        when (updatePlayingStateIfNeeded(routine, newRoutine, allowStoppingIfPlaying)) {
                            is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping -> {
                                performanceMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                                return@runSuspend UpdateResult.REQUIRES_STOPPING
                            }
                            is ObvaLorEditingUseCase.PlayingStateResult.Success -> {
                                // Nothing to do here
                            }
                        }
                    }
                    // withTimeout counts milliseconds, so the save gets 30 seconds; overrunning
                    // throws TimeoutCancellationException, which the catch below turns into
                    // TIMEOUT.
                    when (val result = withTimeout(30000L) {
                        scheduledRoutinesRepository.saveRoutine(newRoutine, performanceMetric?.id)
                    }) {
                        is ScheduleEditResult.ScheduleEditSuccess -> {
                            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                            performanceMetric?.stop(PerformanceMetric.Result.Success)
                            return@runSuspend UpdateResult.SUCCESS
                        }
                        is ScheduleEditResult.ScheduleEditFailure -> {
                            // A permanent failure triggers a full routine sync before the failure
                            // result is returned.
                            if (result is PermanentSaveFailure) {
                                LoggerHolder.logRemote(remoteLog = true) { "Permanent failure while saving routine, forcing sync" }
                                // Forcing sync of the routines
                                scheduledRoutinesRepository.syncRoutines()
                            }
                            performanceMetric?.stop(PerformanceMetric.Result.Failure(result.throwable))
                            // A failure that toUpdateResult cannot map falls back to
                            // UNKNOWN_ERROR.
                            result.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                performanceMetric?.stop(PerformanceMetric.Result.Failure(e))
                UpdateResult.TIMEOUT
            }
        }.rethrowIfError()
            .onFailure { e -> if (e.isRealCancellation()) throw e }
            .getOrElse { e ->
                LoggerHolder.logDebug(e) {
                    "Unexpected error while updating routine $routineId. AllowingStop: $allowStoppingIfPlaying"
                }
                // Failures not rethrown by rethrowIfError or the isRealCancellation check are
                // logged with the routine id and reported as UNKNOWN_ERROR.
                UpdateResult.UNKNOWN_ERROR
            }
        if (updateAppState.shouldReportResult(result)) {
            when (result) {
                // Only SUCCESS clears events with Saved; REQUIRES_STOPPING, TIMEOUT and every
                // failure clear them with Error.
                UpdateResult.SUCCESS -> appStateEmitter.clearEvents(RoutineState.Saved(routineId))
                else -> appStateEmitter.clearEvents(RoutineState.Error(routineId))
            }
        }

        return result
    }
}
