/*
 * Toggles one step of a stored routine on or off and maps every outcome to an UpdateResult. The
 * routine is loaded first, then work runs under a connection-scoped lock with a 30 second limit.
 * The inherited playing-state check can end the flow with REQUIRES_STOPPING before anything is
 * saved. Enabling a step on a scheduled routine is checked for conflicts before the repository
 * persists it. A performance metric spans the operation, and app state gets a saved or error event
 * when the caller wants that result reported.
 */
package app.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import routine.action.RoutineAction
import app.api.ObvaLorRepository
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import app.routine4.CommandFlowSource
import app.device3.TimedExecutor
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import app.logging.LoggerHolder
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import app.routine.BaseRoutine
import app.routine.copyWithStateOrDefaults
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule

/**
 * The first five constructor arguments only go to ObvaLorEditingUseCase, which supplies amplify,
 * appStateEmitter, withLockByConnectionScope and updatePlayingStateIfNeeded used below.
 */
class DisableOrEnableZalteLio(
    amplify: Amplify,
    commandSender: CommandFlowSource,
    appStateEmitter: DeviceStateStore,
    withLockByConnectionScope: TimedExecutor,
    deviceStateEmitter: DeviceState,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val getObvaLorById: ScheduleRoutineQuery,
    private val isValidSchedule: IsValidSchedule,
    private val analyticsManager: AnalyticsTracker,
) : ObvaLorEditingUseCase(
    amplify = amplify,
    deviceStateEmitter = deviceStateEmitter,
    withLockByConnectionScope = withLockByConnectionScope,
    appStateEmitter = appStateEmitter,
    commandSender = commandSender,
) {
    /**
     * Returns a result instead of throwing, except for errors flagged by shouldRethrow, which
     * propagate from either catch layer.
     */
    suspend operator fun invoke(
        routineId: Long,
        stepId: Long,
        enabled: Boolean,
        allowStop: Boolean,
        updateAppState: AppStateUpdate,
    ): UpdateResult {
        // This outer block only guards metric creation and routine loading; the inner block's
        // value returns from invoke directly, so the trailing getOrElse only turns load failures
        // into UNKNOWN_ERROR.
        return runCatching {
            // The metric may be null, so every start and stop is null-safe; its id becomes the
            // parent metric of the save.
            val metric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineSave)
            metric?.start()
            // Only the first emitted value is used; a null there throws and ends as UNKNOWN_ERROR.
            val baseRoutine = requireNotNull(
                getObvaLorById.fetchByType(
                    id = routineId,
                    type = BaseRoutine::class,
                ).first()
            )
            val savedState = RoutineState.Saved(baseRoutine.id)
            return runCatching {
                try {
                    // Timeout in milliseconds
                    withLockByConnectionScope.runSuspendWithTimeout(30_000L) {
                        // This copy only serves the playing-state comparison; the save itself goes
                        // through the repository by ids.
                        val routine = baseRoutine.copyWithStateOrDefaults(false)
                        val state = updatePlayingStateIfNeeded(
                            oldRoutine = baseRoutine,
                            changedRoutine = routine,
                            allowStop = allowStop,
                        )
                        // Nothing is saved here; the metric closes as a failure and the caller
                        // gets REQUIRES_STOPPING.
                        if (state is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping) {
                            metric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                            return@runSuspendWithTimeout UpdateResult.REQUIRES_STOPPING
                        }
                        val steps = (baseRoutine as? BaseRoutine.Stepped)?.steps
                        // An unknown stepId gives -1, which takeIf turns into null, so no
                        // validation runs; non-stepped routines also give null.
                        val index = steps?.indexOfFirst { it.id == stepId }?.takeIf { it >= 0 }
                        val schedulableRoutine = baseRoutine as? BaseRoutine.ObvaLor2
                        val routineSchedule = schedulableRoutine?.schedule
                        // Only enabling a step of a scheduled routine is validated. Example:
                        // enabled=false yields null and goes straight to setStepEnabled.
                        val validationError = if (enabled && routineSchedule != null && index != null) {
                            val stepDetails = schedulableRoutine.stepDetails
                                .toMutableList()
                                .apply {
                                    // The index found in steps addresses stepDetails, so the
                                    // conflict check sees the schedule as it would be after the
                                    // change.
                                    this[index] = this[index].copy(
                                        isEnabled = true,
                                    )
                                }
                            val valid = isValidSchedule.hasScheduleConflict(
                                routineId = routineId,
                                startTime = routineSchedule.startTime.time,
                                daysOfWeek = routineSchedule.daysOfWeek,
                                stepsScheduleInfo = stepDetails,
                            )
                            // A true answer from hasScheduleConflict counts as valid and leaves no
                            // error; false gives an overlap failure.
                            if (valid) {
                                null
                            } else {
                                ScheduleEditResult.ScheduleEditFailure.OverlappingStepsValidationError(
                                    Throwable("Overlapping Schedule")
                                )
                            }
                        } else {
                            null
                        }
                        // The elvis skips the repository whenever validation produced an error, so
                        // an overlap reaches the failure branch without persisting anything.
                        val saveResult = validationError ?: scheduledRoutinesRepository.setStepEnabled(
                            routineId = routineId,
                            stepId = stepId,
                            enabled = enabled,
                            parentPerformanceMetricId = metric?.id,
                        )
                        when (saveResult) {
                            is ScheduleEditResult.ScheduleEditSuccess -> {
                                // Only a successful save notifies amplify and closes the metric as
                                // a success.
                                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                                metric?.stop(PerformanceMetric.Result.Success)
                                UpdateResult.SUCCESS
                            }

                            is ScheduleEditResult.ScheduleEditFailure -> {
                                // Permanent failures are logged remotely and trigger a routine
                                // resync before the metric closes.
                                if (saveResult is PermanentSaveFailure) {
                                    LoggerHolder.logRemote(remoteLog = true) { "Permanent save failure, syncing routines" }
                                    scheduledRoutinesRepository.syncRoutines()
                                }
                                metric?.stop(PerformanceMetric.Result.Failure(saveResult.throwable))
                                // Failures with no mapped UpdateResult fall back to UNKNOWN_ERROR,
                                // as does a null from the timed executor.
                                saveResult.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
                            }
                        }
                    } ?: UpdateResult.UNKNOWN_ERROR
                } catch (e: TimeoutCancellationException) {
                    // Exceeding 30 seconds cancels the block and yields TIMEOUT instead of an
                    // exception.
                    metric?.stop(PerformanceMetric.Result.Failure(e))
                    UpdateResult.TIMEOUT
                }
            }.normalizeFailure()
                .onFailure { if (it.shouldRethrow()) throw it }
                .fold(
                    onSuccess = {
                        if (updateAppState.shouldReportResult(it)) {
                            // SUCCESS clears events with the saved state; every other result,
                            // including TIMEOUT and REQUIRES_STOPPING, clears them with an error
                            // state.
                            when (it) {
                                UpdateResult.SUCCESS -> {
                                    appStateEmitter.clearEvents(savedState)
                                }

                                else -> {
                                    appStateEmitter.clearEvents(RoutineState.Error(baseRoutine.id))
                                }
                            }
                        }
                        it
                    },
                    onFailure = { error ->
                        val result = UpdateResult.UNKNOWN_ERROR
                        if (updateAppState.shouldReportResult(result)) {
                            // Unexpected exceptions inside the lock are logged and returned as
                            // UNKNOWN_ERROR, with an error state only if that result should be
                            // reported.
                            appStateEmitter.clearEvents(RoutineState.Error(baseRoutine.id))
                        }
                        LoggerHolder.logError(error) { "Failed to update step of routine ${baseRoutine.id}" }
                        result
                    },
                )
        }.normalizeFailure()
            .onFailure { if (it.shouldRethrow()) throw it }
            .getOrElse { UpdateResult.UNKNOWN_ERROR }
    }
}
