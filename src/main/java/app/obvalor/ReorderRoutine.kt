/*
 * Moves one scheduled routine a single step up or down in the saved order while holding the
 * connection lock for at most 30 seconds, and turns every outcome into an UpdateResult. The
 * routine is loaded first, then its playing state is reconciled through the inherited
 * updatePlayingStateIfNeeded, and only then does the repository move it. Once the locked block has
 * ended, the AppStateUpdate policy decides whether the app state is told the routine is Saved or
 * in Error. Two nested runCatching layers turn failures into UNKNOWN_ERROR but rethrow those that
 * isRealCancellation flags.
 */
package app.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import app.api.ObvaLorRepository
import app.routine4.CommandFlowSource
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.routine.copyWithStateOrDefaults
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
 * Use-case for reordering a scheduled routine.
 */
class ReorderRoutine(
    amplify: Amplify,
    commandSender: CommandFlowSource,
    withLockByConnectionScope: TimedExecutor,
    deviceStateEmitter: DeviceState,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val getObvaLorById: ScheduleRoutineQuery,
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
     * Re-orders the routine [routineId] in the direction given by [up].
     *
     * If the routine required the device to be in an active state, [allowStop] will decide
     * whether it should stop before re-ordering, or return early with [UpdateResult.REQUIRES_STOPPING].
     *
     * Only when this method has attempted to update the device, it may also emit the resulting
     * routine state, depending on [updateAppState].
     */
    suspend fun reorderRoutine(
        routineId: Long,
        up: Boolean,
        allowStop: Boolean,
        updateAppState: AppStateUpdate
    ): UpdateResult = runCatching {
        // The tracker may return null, so every metric call is null-safe; the metric's id is later
        // passed to the repository as the parent of the move's own metrics.
        val metric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineReorder)
        metric?.start()

        // Only the first emission is used. A null routine makes requireNotNull throw, and the
        // outer runCatching turns that into UNKNOWN_ERROR without touching the app state.
        val routine = requireNotNull(getObvaLorById.fetchByType(routineId, BaseRoutine::class).first())
        // Built before the locked block so that the success branch below can report it after the
        // block returns.
        val routineState = RoutineState.Saved(routine.id)
        runCatching {
            // Runs the operation under timeout
            try {
                // A null result from the timed executor also becomes UNKNOWN_ERROR through the
                // elvis below; a timeout arrives as TimeoutCancellationException and is mapped to
                // TIMEOUT.
                withLockByConnectionScope.runSuspendWithTimeout(30_000L) {
                    val routineAtFlow = routine.copyWithStateOrDefaults(false)

                    // This check must run before the move. When it answers RequiresStopping (it
                    // receives allowStop), the block ends with REQUIRES_STOPPING and the
                    // repository is never called.
                    when (this@ReorderRoutine.updatePlayingStateIfNeeded(
                        routine,
                        routineAtFlow,
                        allowStop
                    )) {
                        is ObvaLorEditingUseCase.PlayingStateResult.Success -> Unit
                        is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping -> {
                            metric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                            return@runSuspendWithTimeout UpdateResult.REQUIRES_STOPPING
                        }
                    }

                    val scheduledEditResult = if (up) {
                        scheduledRoutinesRepository.moveRoutineUp(
                            routineId = routineId,
                            parentPerformanceMetricId = metric?.id,
                        )
                    } else {
                        scheduledRoutinesRepository.moveRoutineDown(
                            routineId = routineId,
                            parentPerformanceMetricId = metric?.id,
                        )
                    }

                    when (scheduledEditResult) {
                        is ScheduleEditResult.ScheduleEditSuccess -> {
                            // The prompt event is raised only for a saved move, never for failures
                            // or for REQUIRES_STOPPING.
                            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                            metric?.stop(PerformanceMetric.Result.Success)
                            return@runSuspendWithTimeout UpdateResult.SUCCESS
                        }
                        is ScheduleEditResult.ScheduleEditFailure -> {
                            // Only permanent failures log and trigger a full syncRoutines call;
                            // other failures just stop the metric.
                            if (scheduledEditResult is PermanentSaveFailure) {
                                LoggerHolder.logInfo(null, true, message = VersionConfirmationErrorMessage)
                                scheduledRoutinesRepository.syncRoutines()
                            }
                            metric?.stop(PerformanceMetric.Result.Failure(scheduledEditResult.throwable))
                            scheduledEditResult.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
                        }
                    }
                } ?: UpdateResult.UNKNOWN_ERROR
            } catch (e: TimeoutCancellationException) {
                // Timeout is the one thrown exception turned into a result here, so the metric
                // records it as a failure first.
                metric?.stop(PerformanceMetric.Result.Failure(e))
                UpdateResult.TIMEOUT
            }
        }.normalizeFailure().onFailure { exception ->
            if (exception.isRealCancellation()) throw exception
        }.onSuccess { updateResult ->
            // Maybe update the current device state
            if (updateAppState.shouldReportResult(updateResult)) {
                // Example: SUCCESS reports the Saved state built above, while TIMEOUT,
                // REQUIRES_STOPPING or any mapped failure reports Error for the same routine id.
                // Each is reported only if the policy accepts that result.
                when (updateResult) {
                    UpdateResult.SUCCESS -> appStateEmitter.clearEvents(routineState)
                    else -> appStateEmitter.clearEvents(RoutineState.Error(routineId = routine.id))
                }
            }
        }.getOrElse { exception ->
            if (updateAppState.shouldReportResult(UpdateResult.UNKNOWN_ERROR)) {
                // Unexpected exceptions that are not rethrown count as UNKNOWN_ERROR, both for the
                // policy check and for the return value.
                appStateEmitter.clearEvents(RoutineState.Error(routineId = routine.id))
            }
            LoggerHolder.logDebug(exception, message = UnexpectedRoutineSaveErrorMessage(routine))
            UpdateResult.UNKNOWN_ERROR
        }
    }.normalizeFailure().onFailure { exception ->
        if (exception.isRealCancellation()) throw exception
    }.getOrElse { UpdateResult.UNKNOWN_ERROR }
}
