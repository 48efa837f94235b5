/*
 * Saves an array of routines through the scheduled routines repository while holding a connection
 * lock, and turns the outcome into a RoutineResult. The first routine decides whether the device
 * must be stopped first. If it must, nothing is saved. A performance metric, when the tracer
 * provides one, is started before the save and finished with the matching status. After the locked
 * block, cancellation is rethrown. Other results and failures may then emit an app state event
 * keyed by the first routine's id, depending on the save mode. The routines array must not be
 * empty, because first() is called on it throughout.
 */
package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.tracking.PerformanceMetric.MetricStatus
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.rest.usecase.obvalor.ObvaLorEditingUseCase.UpdateResult
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.Logger
import co.vallenor.rest.domain.model.CommandError
import v5.OutcomeWrapper

class CreateOrReplaceRoutines(
    amplify: Amplify,
    withLockByConnectionScope: WithLockByConnectionScope,
    commandSender: CommandFlowSource,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    deviceStateEmitter: DeviceStateEmitter,
    appStateEmitter: AppStateEmitter,
    private val performanceTracer: PerformanceTracer
) : ObvaLorEditingUseCase(
    amplify,
    appStateEmitter,
    withLockByConnectionScope,
    deviceStateEmitter,
    commandSender
) {

    suspend operator fun invoke(
        allowStop: Boolean = false,
        updateAppState: RoutineSaveMode = RoutineSaveMode.Default,
        routines: Array<BaseRoutine>
    ): RoutineResult {
        // runCatching catches every failure here, including coroutine cancellation, so
        // cancellation is sorted out separately below.
        val result = runCatching {
            try {
                val perfMetric =
                    performanceTracer.createPerformanceMetric(RoutineAction.RoutineSave)
                perfMetric?.start()

                // A TimeoutCancellationException from this block is caught below and becomes
                // TimedOutResult, before runCatching can treat it as a failure.
                withLockByConnectionScope.withLock(30000L) {
                    when (skipStoppingDevice(routines.first(), allowStop)) {
                        is UpdateResult.Success -> {}
                        is UpdateResult.RequiresStopping -> {
                            perfMetric?.finish(
                                MetricStatus.MetricFailed(IllegalStateException("Requires stopping"))
                            )
                            // This returns from the withLock lambda only, so the result is
                            // RequiresStoppingResult and updateRoutines is never called.
                            return@withLock RoutineResult.RequiresStoppingResult
                        }
                    }

                    val updateResult = scheduledRoutinesRepository.updateRoutines(
                        *routines,
                        traceId = perfMetric?.traceId()
                    ).also {
                        if (it is OutcomeWrapper.SaveSucceeded) {
                            reportUpdate()
                            perfMetric?.finish(MetricStatus.MetricCompleted)
                        } else if (it is OutcomeWrapper.SaveFailed) {
                            // Only a command failure whose error is a TimeoutError gets a warning
                            // and a full repository refresh. Every other SaveFailed just finishes
                            // the metric as failed.
                            if (it is OutcomeWrapper.SaveFailed.CommandFailed &&
                                it.commandError is CommandError.TimeoutError
                            ) {
                                Logger.warn(message = { ConfirmationErrorMessage }, logToCrashlytics = true)
                                scheduledRoutinesRepository.refreshAll()
                            }

                            perfMetric?.finish(MetricStatus.MetricFailed(it.error))
                        }
                    }
                    // Outcomes that are neither SaveSucceeded nor SaveFailed leave the metric
                    // unfinished but are still converted here.
                    updateResult.toResult()
                }
            } catch (e: TimeoutCancellationException) {
                RoutineResult.TimedOutResult
            }
        }.normalizeFailure()

        result.exceptionOrNull()?.let {
            // Cancellation is rethrown so that callers' coroutine cancellation still propagates
            // instead of becoming FailedResult.
            if (it.isCancellation()) throw it
        }

        return result.fold(
            onSuccess = {
                if (updateAppState.shouldEmitStateChange(it)) {
                    // A successful save emits RoutineUpdatedEvent. TimedOutResult,
                    // RequiresStoppingResult and other results emit Refresh instead.
                    if (it is RoutineResult.SucceededResult) {
                        appStateEmitter.emit(DeviceStateEvent.RoutineUpdatedEvent(routines.first().id))
                    } else {
                        appStateEmitter.emit(DeviceStateEvent.Refresh(routines.first().id))
                    }
                }
                it
            },
            onFailure = {
                if (updateAppState.shouldEmitStateChange(RoutineResult.FailedResult)) {
                    appStateEmitter.emit(DeviceStateEvent.Refresh(routines.first().id))
                }
                Logger.error(it) {
                    "Unexpected error type saving routine ${routines.first().id}"
                }
                RoutineResult.FailedResult
            }
        )
    }
}
