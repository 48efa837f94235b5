/*
 * Saves one routine to the scheduled-routines repository while holding a connection lock, turning
 * every outcome into a RoutineResult. Before writing, a stored version that differs from the new
 * one goes through updatePlayingStateOf, and the save only goes ahead if that returns Success.
 * Every save is timed by an optional performance metric, which is stopped on each exit path with
 * completion or a failure. After the save, the save mode decides whether an app-state event is
 * emitted. Batch saves are handed on to CreateOrReplaceRoutines.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.tracking.PerformanceMetric.Result.Success
import app.tracking.PerformanceMetric.Status.MetricFailed
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapFailure
import app.routine4.CommandFlowSource
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import co.vallenor.rest.domain.model.CommandError
import outcomes.SaveOutcome

internal class CreateOrReplaceObvaLor(
  amplify: Amplify,
  withLockByConnectionScope: WithLockByConnectionScope,
  commandSender: CommandFlowSource,
  private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
  deviceStateEmitter: DeviceStateEmitter,
  appStateEmitter: AppStateEmitter,
  private val performanceTracer: PerformanceTracer,
  private val createOrReplaceRoutines: CreateOrReplaceRoutines,
) : ObvaLorEditingUseCase(
  amplify, appStateEmitter, withLockByConnectionScope, deviceStateEmitter, commandSender
) {
  suspend fun saveRoutine(
    sr: BaseRoutine,
    allowStop: Boolean = false,
    updateAppState: RoutineSaveMode = RoutineSaveMode.Default
  ): RoutineResult = runCatching {
    try {
      val performanceMetric =
        performanceTracer.createPerformanceMetric(RoutineAction.RoutineSave)
      performanceMetric?.start()
      // The lock waits up to 30000 ms; a TimeoutCancellationException from inside the try is
      // caught below and becomes TimeoutCancelledResult, so it never reaches the failure handling
      // after runCatching.
      withLockByConnectionScope.withLock(30000L) {
        // Check that we are able to perform the update before we attempt saving
        val existingRoutine = scheduledRoutinesRepository.getRoutine(sr.id, BaseRoutine::class)
        // The name is checked only after the stored routine is read, and a blank name returns
        // FailedResult before anything is written.
        if (sr.name.isBlank()) {
          performanceMetric?.stop(MetricFailed(IllegalArgumentException("Routine name is blank")))
          return@withLock RoutineResult.FailedResult
        }
        // A routine that is not stored yet, or one equal to the stored copy, needs no
        // playing-state change; any other difference, such as a new name, goes through
        // updatePlayingStateOf.
        val updateResult = if (existingRoutine == null || existingRoutine == sr) {
          UpdateResult.Success
        } else {
          updatePlayingStateOf(existingRoutine, sr, allowStop = allowStop)
        }
        // Any result other than Success is not saved and comes back as CancelledResult.
        if (updateResult is UpdateResult.Success) {
          val savedSr = scheduledRoutinesRepository.saveRoutines(
            arrayOf(sr),
            performanceMetric?.name,
          )
          when (savedSr) {
            is SaveOutcome.SaveSucceeded -> {
              amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
              performanceMetric?.stop(MetricCompleted)
              savedSr.toRoutineResult()
            }
            is SaveOutcome.SaveFailed -> {
              // Only a command that timed out is logged remotely and triggers refreshAll; any
              // other save failure just stops the metric and maps the outcome.
              if (savedSr is SaveOutcome.SaveFailed.CommandFailed &&
                savedSr.commandError is CommandError.TimeoutError
              ) {
                AppLogger.e(remoteLog = true, message = CONFIRMATION_ERROR_MESSAGE)
                scheduledRoutinesRepository.refreshAll()
              }
              performanceMetric?.stop(MetricFailed(savedSr.error))
              savedSr.toRoutineResult()
            }
          }
        } else {
          performanceMetric?.stop(MetricFailed(IllegalStateException("Requires stopping")))
          RoutineResult.CancelledResult
        }
      }
    } catch (e: TimeoutCancellationException) {
      RoutineResult.TimeoutCancelledResult
    }
  }
    .unwrapFailure()
    .onFailure { error ->
      if (error.isCancellation()) throw error
    }.fold(
      onSuccess = { result ->
        if (updateAppState.shouldEmitStateChange(result)) {
          // Only SucceededResult sends RoutineUpdatedEvent; every other result, including
          // FailedResult and CancelledResult, sends Refresh if the save mode allows it.
          if (result is RoutineResult.SucceededResult) {
            appStateEmitter.emit(DeviceStateEvent.RoutineUpdatedEvent(sr.id))
          } else {
            appStateEmitter.emit(DeviceStateEvent.Refresh(sr.id))
          }
        }
        result
      },
      onFailure = { error ->
        val result: RoutineResult = RoutineResult.SkippedResult
        if (updateAppState.shouldEmitStateChange(result)) {
          // An unexpected failure becomes SkippedResult, and the save mode is checked for that
          // result before Refresh is sent.
          appStateEmitter.emit(DeviceStateEvent.Refresh(sr.id))
        }
        AppLogger.error(throwable = error, message = { "Unexpected error type saving routine ${sr.id}" })
        result
      },
    )

  /**
   * Spreads the array into the varargs call and passes allowStop and updateAppState first, without
   * taking the connection lock here.
   */
  suspend fun saveRoutines(
    routines: Array<BaseRoutine>,
    allowStop: Boolean = false,
    updateAppState: RoutineSaveMode = RoutineSaveMode.Default
  ) = createOrReplaceRoutines.saveRoutines(allowStop, updateAppState, *routines)
}
