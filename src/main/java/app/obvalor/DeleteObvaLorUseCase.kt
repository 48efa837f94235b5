/*
 * Disables a stored routine on the device and returns an UpdateResult saying how the change ended.
 * The work runs inside the connection-scoped executor with a timeout. It loads the routine and
 * builds a disabled copy, then checks that copy against validation. It asks the base class whether
 * a playing routine must be stopped, saves through the repository, and maps the outcome to a
 * RoutineState emission. Real cancellations are rethrown. Any other exception becomes
 * UNKNOWN_ERROR.
 */
package app.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.api.ObvaLorRepository
import app.routine.BaseRoutine
import app.routine.copyWithStateOrDefaults
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import routine.action.RoutineAction
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import app.device3.TimedExecutor
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class DeleteObvaLorUseCase(
  amplify: Amplify,
  commandSender: CommandFlowSource,
  withLockByConnectionScope: TimedExecutor,
  private val scheduledRoutinesRepository: ObvaLorRepository,
  deviceStateEmitter: DeviceState,
  appStateEmitter: DeviceStateStore,
  private val analyticsManager: AnalyticsTracker,
  private val validateResultingRoutineState: ValidateResultingRoutineState
) : ObvaLorEditingUseCase(amplify, appStateEmitter, withLockByConnectionScope, deviceStateEmitter, commandSender) {

  /**
   * The when has no else branch, so it must name every validation issue, and adding one means
   * adding its mapping here.
   */
  private fun ValidateResultingRoutineState.ValidationIssue.toDeleteResult(): UpdateResult {
    return when (this) {
      ValidateResultingRoutineState.ValidationIssue.INVALID_SCHEDULE -> UpdateResult.OVERLAPPING_STEPS
      ValidateResultingRoutineState.ValidationIssue.OVER_MAX_STEPS -> UpdateResult.MAX_STEPS_ENABLED
      ValidateResultingRoutineState.ValidationIssue.BELOW_MIN_STEPS -> UpdateResult.MINIMUM_ENABLED_LIMIT
    }
  }

  // Disables the routine on the device, after checking the result is still a valid set of routines
  suspend operator fun invoke(
    routineId: Long,
    allowStopping: Boolean = false,
    updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateNone
  ): UpdateResult {
    // Exceptions thrown by the lock, repository or metric calls are captured in a Result and
    // passed through normalizeFailure before the cancellation check below.
    val result = runCatching {
      val deleteRoutineMetric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineDelete)
      deleteRoutineMetric?.start()
      try {
        // The whole load-validate-save sequence shares one 30 second limit, and a null from the
        // executor is reported as UNKNOWN_ERROR.
        withLockByConnectionScope.runSuspendWithTimeout(30_000L) {

          // A routine that cannot be loaded ends the call with UNKNOWN_ERROR, and the metric is
          // stopped as a failure first.
          val routine = scheduledRoutinesRepository.getRoutine(routineId, BaseRoutine::class) ?: return@runSuspendWithTimeout UpdateResult.UNKNOWN_ERROR.also {
            deleteRoutineMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Routine not found")))
          }
          // Deleting means saving this disabled copy, not removing the routine, so the copy is
          // what gets validated and written.
          val deletedRoutine = routine.copyWithStateOrDefaults(false)

          val results = validateResultingRoutineState(routine, deletedRoutine)

          // With several issues, only the lowest by natural ordering is reported.
          if (results.isNotEmpty()) return@runSuspendWithTimeout results.minOf { it }.toDeleteResult()

          // Update the playing state of an enabled routine first to decide if we can stop it
          val editPlaying = if (routine.isEnabled) {
            updatePlayingStateIfNeeded(routine, deletedRoutine, allowStopping)
          } else {
            ObvaLorEditingUseCase.PlayingStateResult.Success
          }

          when (editPlaying) {
            is ObvaLorEditingUseCase.PlayingStateResult.Success -> Unit

            is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping -> {
              deleteRoutineMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
              return@runSuspendWithTimeout UpdateResult.REQUIRES_STOPPING
            }
          }

          // This inner 30 second limit runs under the outer one, so the save stops at whichever
          // expires first. A TimeoutCancellationException from either is caught below and reported
          // as TIMEOUT.
          val saveResult = withTimeout(30000L) {
            scheduledRoutinesRepository.saveRoutine(deletedRoutine, deleteRoutineMetric?.id)
          }

          when (saveResult) {
            is ScheduleEditResult.ScheduleEditSuccess -> {
              amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
              deleteRoutineMetric?.stop(PerformanceMetric.Result.Success)
              UpdateResult.SUCCESS
            }

            is ScheduleEditResult.ScheduleEditFailure -> {
              // The device may have been left in an unknown state, so all routines are fetched again
              if (saveResult is PermanentSaveFailure) {
                LoggerHolder.logRemote(remoteLog = true) { "Permanent save failure while deleting a routine; all schedules must be refreshed." }
                // Only a PermanentSaveFailure triggers a full resync. Other failures just stop the
                // metric and are mapped to a result.
                scheduledRoutinesRepository.syncRoutines()
              }
              deleteRoutineMetric?.stop(PerformanceMetric.Result.Failure(saveResult.throwable))
              // A failure with no matching UpdateResult falls back to UNKNOWN_ERROR.
              saveResult.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
            }
          }
        } ?: UpdateResult.UNKNOWN_ERROR
      } catch (e: TimeoutCancellationException) {
        deleteRoutineMetric?.stop(PerformanceMetric.Result.Failure(e))
        UpdateResult.TIMEOUT
      }
    }.normalizeFailure()

    val error = result.exceptionOrNull()
    // Rethrowing here lets genuine coroutine cancellation reach the caller instead of being turned
    // into UNKNOWN_ERROR and an error state.
    if (error != null && error.isRealCancellation()) throw error

    return result.fold(
      onSuccess = { updateResult ->
        // Update the app state based on the result
        if (updateAppState.shouldReportResult(updateResult)) {
          // When reporting is allowed, only SUCCESS emits Saved. REQUIRES_STOPPING, TIMEOUT and
          // every other result emit Error.
          when (updateResult) {
            UpdateResult.SUCCESS -> {
              appStateEmitter.emit(RoutineState.Saved(routineId = routineId))
            }

            else -> {
              appStateEmitter.emit(RoutineState.Error(routineId = routineId))
            }
          }
        }
        updateResult
      },
      onFailure = { e ->
        if (updateAppState.shouldReportResult(UpdateResult.UNKNOWN_ERROR)) {
          // The gate is checked against UNKNOWN_ERROR because that is the result this branch
          // returns.
          appStateEmitter.emit(RoutineState.Error(routineId = routineId))
        }
        LoggerHolder.logError(e) { "Unexpected error while deleting routine $routineId. AllowingStop: $allowStopping" }
        UpdateResult.UNKNOWN_ERROR
      }
    )
  }
}
