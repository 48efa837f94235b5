/*
 * Moves one scheduled routine a single step up or down and reports the outcome as a RoutineResult.
 * The routine is read once, checked by the inherited prepareForSave while a connection-scoped lock
 * is held, and then moved by the repository. An optional performance metric is started first and
 * stopped on every branch inside the lock. The inner runCatching turns lock and save outcomes into
 * results and emits app-state events according to the save mode. The outer runCatching maps any
 * other failure, such as a missing routine, to SkippedResult, and both levels rethrow
 * cancellations.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.tracking.PerformanceMetric.Result.Success
import app.tracking.PerformanceMetric.Outcome.MetricFailed
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import co.vallenor.rest.domain.model.CommandError
import co.vallenor.rest.usecase.obvalor.SaveResult.SaveFailed
import co.vallenor.rest.usecase.obvalor.SaveResult.SaveSucceeded

class ReorderRoutine(
    amplify: Amplify,
    commandSender: CommandFlowSource,
    withLockByConnectionScope: WithLockByConnectionScope,
    deviceStateEmitter: DeviceStateEmitter,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val getObvaLorById: GetObvaLorById,
    appStateEmitter: AppStateEmitter,
    private val performanceTracer: PerformanceTracer,
) : ObvaLorEditingUseCase(
    amplify,
    appStateEmitter,
    withLockByConnectionScope,
    deviceStateEmitter,
    commandSender
) {
    /**
     * Here up is passed to moveRoutine as direction, allowStop goes to prepareForSave, and
     * updateAppState decides whether each outcome emits a state event.
     */
    suspend operator fun invoke(
        routineId: Long,
        up: Boolean,
        allowStop: Boolean,
        updateAppState: RoutineSaveMode,
    ): RoutineResult {
        return runCatching {
            // The tracer may return null, and every later use is null-safe, so the reorder runs
            // the same without a metric.
            val metric = performanceTracer.createPerformanceMetric(RoutineAction.RoutineReorder)
            metric?.start()
            // If the first emission is null, requireNotNull throws an IllegalArgumentException.
            // The outer runCatching turns that into SkippedResult without emitting any event,
            // since no snapshot id exists yet.
            val selectedRoutineSnapshot = requireNotNull(
                getObvaLorById(routineId, BaseRoutine::class).first()
            )

            runCatching {
                // TimeoutCancellationException is a CancellationException, so it is caught here,
                // before the isCancellation rethrow below. A lock that is not acquired within 30
                // seconds therefore yields FailedResult instead of cancelling the caller.
                try {
                    // Lock timeout in milliseconds
                    withLockByConnectionScope.withLock(30_000L) {
                        // The check is given the stored snapshot and an editing copy of it.
                        val updateResult = prepareForSave(
                            selectedRoutineSnapshot,
                            selectedRoutineSnapshot.copyForEditing(false),
                            allowStop
                        )

                        when (updateResult) {
                            // The selected routine is running and it is configured NOT to allow stopping
                            is UpdateResult.RequiresStopping -> {
                                // The exception is never thrown; it only gives the metric a
                                // failure cause.
                                val exception = IllegalStateException("Requires stopping")
                                metric?.stop(MetricFailed(error = exception))
                                RoutineResult.CancelledResult
                            }
                            is UpdateResult.Success -> {
                                // Passing the metric name lets the repository report its work
                                // under the same trace.
                                val saveResult = scheduledRoutinesRepository.moveRoutine(
                                    routineId = routineId,
                                    direction = up,
                                    performanceMetricName = metric?.name
                                )
                                when (saveResult) {
                                    is SaveSucceeded -> {
                                        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                                        metric?.stop(MetricCompleted)
                                    }
                                    is SaveFailed -> {
                                        // Only a CommandFailed whose commandError is a
                                        // TimeoutError logs a remote warning and reloads all
                                        // routines. Any other save failure only stops the metric
                                        // with its error.
                                        if (saveResult is SaveFailed.CommandFailed
                                            && saveResult.commandError is CommandError.TimeoutError
                                        ) {
                                            AppLogger.logWarning(
                                                remoteLog = true,
                                                message = ConfirmationErrorMessage
                                            )
                                            scheduledRoutinesRepository.refreshAll()
                                        }
                                        metric?.stop(MetricFailed(error = saveResult.error))
                                    }
                                }
                                // The save result becomes the value of the withLock block and so
                                // of the inner runCatching.
                                saveResult.toRoutineResult()
                            }
                        }
                    }
                } catch (error: TimeoutCancellationException) {
                    // MARK: Edge Case: Failed to Acquire Command Lock
                    // This is the result that will be provided if the command lock could not be obtained within the established timeout period
                    RoutineResult.FailedResult
                }
            }.normalizeFailure()
                .onFailure { error -> if (error.isCancellation()) throw error }
                .fold(
                    onSuccess = { result ->
                        if (updateAppState.shouldEmitStateChange(result)) {
                            // If the mode allows emitting, a SucceededResult emits
                            // RoutineUpdatedEvent for the snapshot id. FailedResult,
                            // CancelledResult and other results emit Refresh for the same id
                            // instead.
                            if (result is RoutineResult.SucceededResult) {
                                appStateEmitter.emit(
                                    DeviceStateEvent.RoutineUpdatedEvent(selectedRoutineSnapshot.id)
                                )
                            } else {
                                appStateEmitter.emit(
                                    DeviceStateEvent.Refresh(selectedRoutineSnapshot.id)
                                )
                            }
                        }
                        result
                    },
                    onFailure = { error ->
                        val result = RoutineResult.SkippedResult
                        if (updateAppState.shouldEmitStateChange(result)) {
                            // An unexpected non-cancellation failure is treated as SkippedResult.
                            // The mode is asked about that result, then the error is logged
                            // together with the snapshot.
                            appStateEmitter.emit(DeviceStateEvent.Refresh(selectedRoutineSnapshot.id))
                        }
                        AppLogger.logError(
                            throwable = error, message = UnexpectedErrorMessage(selectedRoutineSnapshot)
                        )
                        result
                    }
                )
        }.normalizeFailure()
            .onFailure { error -> if (error.isCancellation()) throw error }
            .getOrElse { RoutineResult.SkippedResult }
    }
}
