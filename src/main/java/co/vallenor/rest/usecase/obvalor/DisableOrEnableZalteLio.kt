/*
 * Sets the enabled flag of one step in a scheduled routine and turns the outcome into a
 * RoutineResult. setStepEnabled loads the routine, then does its work inside the connection lock:
 * it checks the playing state, may run a schedule check when enabling, saves through the
 * repository and maps the SaveOutcome. A performance metric started at the beginning is finished
 * on each path that returns from inside the lock. The result then decides which app state event is
 * emitted, and failures collapse into SkippedResult.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import co.vallenor.rest.domain.model.CommandError
import v5.SaveOutcome

class DisableOrEnableZalteLio(
    amplify: Amplify,
    commandSender: CommandFlowSource,
    appStateEmitter: AppStateEmitter,
    withLockByConnectionScope: WithLockByConnectionScope,
    deviceStateEmitter: DeviceStateEmitter,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val getObvaLorById: GetObvaLorById,
    private val isValidSchedule: IsValidSchedule,
    private val performanceTracer: PerformanceTracer,
) : ObvaLorEditingUseCase(
    amplify, appStateEmitter, withLockByConnectionScope, deviceStateEmitter, commandSender
) {
    suspend fun setStepEnabled(
        routineId: Long,
        stepId: Long,
        enabled: Boolean,
        allowStop: Boolean,
        updateAppState: RoutineSaveMode?
    ): RoutineResult {
        // This outer runCatching only catches failures raised before the inner result is folded,
        // such as an empty or null routine lookup.
        return runCatching {
            // The tracer may return null, so every metric call below is null-safe and the save
            // runs with a null track id.
            val performanceMetric: PerformanceMetric? = performanceTracer.createPerformanceMetric(
                RoutineAction.RoutineSave
            )?.apply { start() }

            // This throws if the lookup yields null, and the outer runCatching turns that into
            // SkippedResult unless shouldRethrow() is true for it.
            val oldRoutine = requireNotNull(getObvaLorById(routineId, BaseRoutine::class).first())
            // The success event is built once from the loaded routine's id and emitted only after
            // a successful save.
            val affectedRoutine = DeviceStateEvent.RoutineUpdatedEvent(oldRoutine.id)

            val result = runCatching {
                try {
                    // A TimeoutCancellationException thrown for the 30_000L limit is caught below
                    // and becomes FailedResult rather than a failure.
                    withLockByConnectionScope(30_000L) {
                        val newRoutine = oldRoutine.withPlayingState(active = false)
                        // If updatePlayingStateOf reports RequiresStopping, nothing is saved and
                        // the caller gets CancelledResult.
                        val sideEffect = updatePlayingStateOf(oldRoutine, newRoutine, allowStop)
                        if (sideEffect is UpdateResult.RequiresStopping) {
                            performanceMetric?.finish(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                            return@withLockByConnectionScope RoutineResult.CancelledResult
                        }

                        val restoredStepIndex = (oldRoutine as? BaseRoutine.Stepped)?.steps
                            ?.indexOfFirst { it.id == stepId }
                        val oldSchedule = (oldRoutine as? BaseRoutine.ObvaLor2)?.schedule

                        // The schedule check runs only when enabling, and only when the routine is
                        // ObvaLor2 with a schedule and is also Stepped. Disabling a step always
                        // goes straight to the repository.
                        val hasConflict = if (enabled && oldSchedule != null && restoredStepIndex != null) {
                            // Do the restore locally first in order to do conflict checks.
                            val proposedSteps = (oldRoutine as BaseRoutine.ObvaLor2).scheduleSteps.toMutableList().apply {
                                this[restoredStepIndex] = this[restoredStepIndex].copy(enabled = true)
                            }
                            !isValidSchedule.hasScheduleConflict(routineId, oldSchedule.dateTime.time, oldSchedule.days, proposedSteps)
                        } else {
                            false
                        }

                        // When a conflict is flagged, the repository is never called, and the
                        // Conflict outcome follows the normal SaveFailed path.
                        val saveResult = if (hasConflict) {
                            SaveOutcome.SaveFailed.Conflict(Throwable("Overlapping Schedule"))
                        } else {
                            // The metric name is passed as the track id, so it is null whenever
                            // the tracer produced no metric.
                            val trackId = performanceMetric?.getName()
                            scheduledRoutinesRepository.setStepEnabled(
                                routineId,
                                stepId,
                                enabled,
                                trackId
                            )
                        }

                        when (saveResult) {
                            is SaveOutcome.SaveSucceeded -> {
                                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                                performanceMetric?.finish(PerformanceMetric.Result.Success)
                                saveResult.toRoutineResult()
                            }
                            is SaveOutcome.SaveFailed -> {
                                // Only a RequestFailed outcome carrying an ErrorReport logs the
                                // fatal warning and reloads the repository. Other failures just
                                // finish the metric.
                                if (saveResult is SaveOutcome.SaveFailed.RequestFailed && saveResult.error is CommandError.ErrorReport) {
                                    // Report the error and reload the routines from the repository
                                    AppLogger.warning(fatal = true) { "Unexpected error while saving scheduled routine" }
                                    scheduledRoutinesRepository.refresh()
                                }
                                performanceMetric?.finish(PerformanceMetric.Result.Failure(saveResult.cause))
                                saveResult.toRoutineResult()
                            }
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    RoutineResult.FailedResult
                }
            }.normalizeFailure()
            // Errors for which shouldRethrow() is true escape here, while all other errors reach
            // onFailure.
            result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }

            // This return exits setStepEnabled directly from inside the outer runCatching, so the
            // trailing let runs only when something throws.
            return result.fold(
                onSuccess = { routineResult ->
                    if (shouldUpdateAppState(updateAppState, routineResult)) {
                        if (routineResult is RoutineResult.SucceededResult) {
                            appStateEmitter.emit(affectedRoutine)
                        } else {
                            appStateEmitter.emit(DeviceStateEvent.RoutineUpdateFailedEvent(oldRoutine.id))
                        }
                    }
                    routineResult
                },
                onFailure = { throwable ->
                    val routineResult: RoutineResult = RoutineResult.SkippedResult
                    if (shouldUpdateAppState(updateAppState, routineResult)) {
                        appStateEmitter.emit(DeviceStateEvent.RoutineUpdateFailedEvent(oldRoutine.id))
                    }
                    AppLogger.error(throwable) { "Failed to update scheduled routine ${oldRoutine.id}" }
                    routineResult
                }
            )
        }.normalizeFailure().let { outcome ->
            outcome.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }
            // A failure that is not rethrown also falls back to SkippedResult.
            outcome.getOrElse { RoutineResult.SkippedResult }
        }
    }
}
