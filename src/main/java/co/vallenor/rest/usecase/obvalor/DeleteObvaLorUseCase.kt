/*
 * Deletes a scheduled routine held in ScheduledRoutinesRepository and turns every outcome into a
 * RoutineResult. deleteRoutine does its work inside withLockByConnectionScope in a fixed order:
 * load the routine, validate a disabled copy of it, settle its playing state, then delete and
 * confirm within 30 seconds. A metric from PerformanceTracer times the attempt and is closed with
 * the outcome. Depending on the RoutineSaveMode, appStateEmitter then receives an Update or
 * Refresh event for the id.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.rest.usecase.obvalor.ValidateResultingRoutineState.ValidationFailure
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import co.vallenor.rest.domain.model.CommandError
import outcome.SaveOutcome

/**
 * amplify, appStateEmitter and withLockByConnectionScope are used through the base class; only the
 * repository, tracer and validator are kept as fields here.
 */
class DeleteObvaLorUseCase(
  amplify: Amplify,
  commandSender: CommandFlowSource,
  withLockByConnectionScope: WithLockByConnectionScope,
  private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
  deviceStateEmitter: DeviceStateEmitter,
  appStateEmitter: AppStateEmitter,
  private val performanceTracer: PerformanceTracer,
  private val validateResultingRoutineState: ValidateResultingRoutineState
) :
  ObvaLorEditingUseCase(
    commandSender = commandSender,
    amplify = amplify,
    appStateEmitter = appStateEmitter,
    withLockByConnectionScope = withLockByConnectionScope,
    deviceStateEmitter = deviceStateEmitter
  ) {

  /**
   * Deletes a scheduled routine by ID.
   * @param id The ID of the scheduled routine to delete.
   * @param allowStop Whether to allow stopping the routine execution.
   * @param updateAppState Determines if the app state will be updated for the result.
   */
  suspend fun deleteRoutine(
    id: Long,
    allowStop: Boolean = false,
    newSwappableIdToSelect: Long? = null,
    updateAppState: RoutineSaveMode = RoutineSaveMode.Default,
  ): RoutineResult = runCatching {
    // The try sits inside runCatching so a timeout becomes TimedOutResult instead of reaching
    // onFailure, where cancellation errors are rethrown; TimeoutCancellationException is itself a
    // CancellationException.
    try {
      // Tracks how long it takes to delete a routine.
      val performanceMetric = performanceTracer.createPerformanceMetric(RoutineAction.RoutineDelete)
      // Started before the lock is taken, so the measured time includes waiting for the lock; the
      // metric may be null, hence the safe calls.
      performanceMetric?.start()

      withLockByConnectionScope {
        // A missing routine yields FailedResult without any device command.
        val existingRoutine = scheduledRoutinesRepository.getRoutine(id, BaseRoutine::class)
          ?: return@withLockByConnectionScope RoutineResult.FailedResult

        // Validation and deletion both use this disabled copy; the stored routine is not changed
        // here.
        val resultingRoutine = existingRoutine.copy(isEnabled = false)
        val validationFailureResults = validateResultingRoutineState(existingRoutine, resultingRoutine)
        if (validationFailureResults.isNotEmpty()) {
          // If there is a validation failure, return the matching result.
          return@withLockByConnectionScope resolveValidationResult(validationFailureResults)
        }

        // Update the play state of the routine if it is currently playing.
        val updatePlayingStateResult = if (existingRoutine.isCurrentlyPlaying) {
          // Only a playing routine needs this step; allowStop is passed on so it can report that
          // stopping is required.
          existingRoutine.updatePlayingState(
            updatedRoutine = resultingRoutine,
            allowStop = allowStop,
          )
        } else {
          UpdateResult.Success
        }
        // RequiresStopping ends the attempt as CancelledResult with the metric marked failed, and
        // nothing is deleted.
        if (updatePlayingStateResult is UpdateResult.RequiresStopping) {
          performanceMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
          return@withLockByConnectionScope RoutineResult.CancelledResult
        }

        // Attempt to delete the routine and confirm the result.
        withTimeout(30_000L) {
          // Exceeding 30 000 ms throws TimeoutCancellationException, caught by the outer try. The
          // traceId ties the repository's work to this metric. A null from toRoutineResult falls
          // back to FailedResult.
          scheduledRoutinesRepository.deleteAndConfirm(
            obvaLor = resultingRoutine,
            performanceMetric = performanceMetric?.traceId,
            newSwappableIdToSelect = newSwappableIdToSelect,
          )
        }.also { saveResult ->
          when (saveResult) {
            is SaveOutcome.SaveSucceeded -> {
              amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
              performanceMetric?.stop(PerformanceMetric.Result.Success)
            }
            is SaveOutcome.SaveFailed -> {
              // A command timeout leaves the delete unconfirmed, so it is logged remotely and all
              // routines are refreshed from the repository.
              if (saveResult is SaveOutcome.SaveFailed.CommandFailure &&
                saveResult.error is CommandError.TimeoutError
              ) {
                AppLogger.w(remoteLog = true) { ConfirmationErrorMessage }
                scheduledRoutinesRepository.refreshAll()
              }
              performanceMetric?.stop(PerformanceMetric.Result.Failure(saveResult.cause))
            }
          }
        }.toRoutineResult() ?: RoutineResult.FailedResult
      } // withLockByConnectionScope
    } catch (e: TimeoutCancellationException) {
      RoutineResult.TimedOutResult
    }
  }.normalizeFailure().onFailure { error ->
    if (error.isCancellation()) {
      // Rethrowing keeps coroutine cancellation working, and no event or error log is produced for
      // it.
      throw error
    }

    // Unexpected errors are judged against the mode as a FailedResult, so the app may be asked to
    // reload this id.
    if (updateAppState.shouldEmitStateChange(RoutineResult.FailedResult)) {
      appStateEmitter.emit(DeviceStateEvent.Refresh(id))
    }

    AppLogger.e(error) {
      "Unexpected error while deleting routine $id. AllowingStop: $allowStop"
    }
  }.onSuccess { result ->
    if (updateAppState.shouldEmitStateChange(result)) {
      // Only success emits Update; any other result, for example CancelledResult or
      // TimedOutResult, emits Refresh.
      if (result is RoutineResult.SucceededResult) {
        appStateEmitter.emit(DeviceStateEvent.Update(id))
      } else {
        appStateEmitter.emit(DeviceStateEvent.Refresh(id))
      }
    }
  }.getOrDefault(RoutineResult.FailedResult)

  /**
   * Resolves the validation failures to the RoutineResult of the lowest failure in their natural order.
   * @param validationFailures A set of validation failures to resolve.
   * @return The RoutineResult corresponding to that failure.
   */
  private fun resolveValidationResult(validationFailures: Set<ValidationFailure>): RoutineResult =
    when (validationFailures.min()) {
      // min() picks the lowest failure by natural order, so when several fail only that one
      // decides the result. min() would throw on an empty set, which the caller rules out with
      // isNotEmpty.
      ValidationFailure.BELOW_MIN_STEPS -> RoutineResult.StartedResult
      ValidationFailure.INVALID_SCHEDULE -> RoutineResult.InProgressResult
      ValidationFailure.OVER_MAX_STEPS -> RoutineResult.IdleResult
    }
}
