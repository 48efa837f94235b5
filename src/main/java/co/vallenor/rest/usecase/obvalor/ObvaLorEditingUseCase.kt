/*
 * Saves an edited routine to a connected device without leaving a stale version playing. Before
 * each save, the code checks whether the device is playing the routine being edited and whether
 * the edit changes it beyond the excluded keys. If so, it either sends StopPlayback or, when
 * stopping is not allowed, cancels the save. The caller's actionBlock then performs the save, and
 * its outcome drives the metric, the save notification and a refresh after a command timeout.
 * updateObvaLor runs all of this under the connection lock, turns thrown errors into results and
 * emits app state events as its RoutineSaveMode decides.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.BaseRoutine
import app.tracking.PerformanceMetric
import app.tracking.PerformanceMetric.MetricStatus
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapped
import commands.StopPlayback
import app.routine4.CommandFlowSource
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import co.vallenor.rest.domain.model.CommandError
import outcome.SaveOutcome

abstract class ObvaLorEditingUseCase(
    protected val amplify: Amplify,
    protected val appStateEmitter: AppStateEmitter,
    protected val withLockByConnectionScope: WithLockByConnectionScope,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val commandSender: CommandFlowSource
) {
    companion object

    /**
     * RequiresStopping is produced only when stopping is forbidden and the playing routine would
     * change significantly. Every other path yields Success, so the save goes ahead.
     */
    protected sealed class UpdateResult {
        data object RequiresStopping : UpdateResult()
        data object Success : UpdateResult()
    }

    // Routines of different types always count as changed; otherwise their maps are compared without the excluded keys
    private fun hasSignificantChange(oldRoutine: BaseRoutine, changedRoutine: BaseRoutine): Boolean {
        // javaClass compares runtime classes, so two routine subclasses never reach the map
        // comparison.
        if (oldRoutine.javaClass != changedRoutine.javaClass) return true

        return oldRoutine.asMap().filterKeys { it !in ComparisonExclusions } !=
                changedRoutine.asMap().filterKeys { it !in ComparisonExclusions }
    }

    protected suspend fun <T : BaseRoutine> updateCheckingPlayState(
        refreshAction: suspend () -> Unit,
        noChangeCheckNeeded: () -> Boolean,
        actionBlock: suspend () -> SaveOutcome,
        oldData: T?,
        newData: T,
        allowStop: Boolean,
        performanceMetric: PerformanceMetric?
    ): RoutineResult {

        val updateResult = when {
            // With no old data there is nothing to compare, and noChangeCheckNeeded lets the
            // caller skip the play-state check. Both paths go straight to the save.
            oldData == null || noChangeCheckNeeded() -> UpdateResult.Success
            else -> updatePlayingStateIfNeeded(oldData, newData, allowStop)
        }

        if (updateResult is UpdateResult.RequiresStopping) {
            // The metric is closed as failed here because actionBlock never runs on this path.
            performanceMetric?.stop(MetricStatus.MetricFailed(IllegalStateException("Requires stopping")))
            return RoutineResult.CancelledResult
        }

        // actionBlock runs only after any required StopPlayback has been sent.
        return when (val outcome = actionBlock()) {
            is SaveOutcome.SaveSucceeded -> {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                performanceMetric?.stop(MetricStatus.MetricCompleted)
                outcome.toSaveResult()
            }
            is SaveOutcome.SaveFailed -> {
                // A timed-out command refreshes the state before the failure is reported
                if (outcome is SaveOutcome.SaveFailed.CommandFailed && outcome.commandError is CommandError.TimeoutError) {
                    AppLogger.warn(remoteLog = true) { "Error after data version confirmation" }
                    // refreshAction runs before the metric is stopped and before the failure
                    // result is returned.
                    refreshAction()
                }
                performanceMetric?.stop(MetricStatus.MetricFailed(outcome.cause))
                outcome.toSaveResult()
            }
        }
    }

    protected suspend fun updatePlayingStateIfNeeded(
        oldRoutine: BaseRoutine,
        changedRoutine: BaseRoutine,
        allowStop: Boolean
    ): UpdateResult {

        // Only the current value of the combined state is read, so later changes to the device
        // state do not affect this decision.
        val deviceState = deviceStateEmitter.combinedState.value.deviceState
        // A device that is not connected cannot be playing anything, so the save may go ahead.
        if (deviceState !is DeviceState.ConnectedDeviceState) return UpdateResult.Success

        val currentRoutine = deviceState.currentRoutine
        // If no routine is current, or a different routine is current, the edit cannot affect
        // playback.
        if (currentRoutine?.id != oldRoutine.id) return UpdateResult.Success

        val changeNeedsStopping = hasSignificantChange(oldRoutine, changedRoutine)

        if (!changeNeedsStopping) return UpdateResult.Success

        // This check comes after the change check, so an insignificant edit still succeeds even
        // when stopping is not allowed.
        if (!allowStop) return UpdateResult.RequiresStopping

        // After the stop command is sent, the result is Success, so the caller goes on to save.
        commandSender.send(StopPlayback)
        return UpdateResult.Success
    }

    protected suspend fun updateObvaLor(
        obvaLor: BaseRoutine,
        actionBlock: suspend () -> SaveOutcome,
        refreshAction: suspend () -> Unit,
        allowStop: Boolean,
        updateAppState: RoutineSaveMode,
        routineChangedSuccessEvent: DeviceStateEvent,
        performanceMetric: PerformanceMetric?
    ): RoutineResult {
        return runCatching {
            try {
                // The lock call is given 30_000L. A TimeoutCancellationException raised while
                // inside it is caught below and becomes FailedResult.
                withLockByConnectionScope.withLock(30_000L) {
                    // The copy with running = false is the routine compared against obvaLor, so a
                    // difference in the running flag alone can still count as a significant
                    // change.
                    val changedRoutine = obvaLor.copy(running = false)
                    val updateResult = when {
                        obvaLor == null -> UpdateResult.Success
                        else -> updatePlayingStateIfNeeded(obvaLor, changedRoutine, allowStop)
                    }

                    if (updateResult is UpdateResult.RequiresStopping) {
                        performanceMetric?.stop(MetricStatus.MetricFailed(IllegalStateException("Requires stopping")))
                        return@withLock RoutineResult.CancelledResult
                    }

                    when (val outcome = actionBlock()) {
                        is SaveOutcome.SaveSucceeded -> {
                            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                            performanceMetric?.stop(MetricStatus.MetricCompleted)
                            outcome.toSaveResult()
                        }
                        is SaveOutcome.SaveFailed -> {
                            // A timed-out command refreshes the state before the failure is reported
                            if (outcome is SaveOutcome.SaveFailed.CommandFailed && outcome.commandError is CommandError.TimeoutError) {
                                AppLogger.warn(remoteLog = true) { "Error after data version confirmation" }
                                refreshAction()
                            }
                            performanceMetric?.stop(MetricStatus.MetricFailed(outcome.cause))
                            outcome.toSaveResult()
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout counts as a failed save; any other error is handled below
                RoutineResult.FailedResult
            }
        }.unwrapped().onFailure {
            // Any other cancellation is rethrown so that coroutine cancellation propagates instead
            // of being logged as a save error. TimeoutCancellationException never reaches this
            // point because it was already caught.
            if (it.isCancellation) throw it
        }.fold(
            onSuccess = { saveResult ->
                if (updateAppState.shouldEmitStateChange(saveResult)) {
                    // For example, a SucceededResult that the save mode accepts emits
                    // routineChangedSuccessEvent. An accepted CancelledResult or FailedResult
                    // emits Refresh for this routine instead.
                    if (saveResult is RoutineResult.SucceededResult) {
                        appStateEmitter.emit(routineChangedSuccessEvent)
                    } else {
                        appStateEmitter.emit(DeviceStateEvent.Refresh(obvaLor.id))
                    }
                }
                saveResult
            },
            onFailure = { error ->
                val saveResult = RoutineResult.SkippedResult
                if (updateAppState.shouldEmitStateChange(saveResult)) {
                    // Unexpected errors are not thrown to the caller. They become SkippedResult,
                    // which may still trigger a refresh, and are then logged with the routine id.
                    appStateEmitter.emit(DeviceStateEvent.Refresh(obvaLor.id))
                }
                AppLogger.error(error) { "Unexpected error type saving routine ${obvaLor.id}" }
                saveResult
            }
        )
    }
}
