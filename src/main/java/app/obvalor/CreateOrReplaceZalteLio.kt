/*
 * Inserts or replaces one step of a stored stepped routine and saves the result, all inside a
 * 30-second lock from the connection scope. invoke loads the routine and checks the index, then
 * hands off to updateValidated. updateValidated builds the new step list, asks the base use case
 * whether the playing state must change, and saves through the repository. Outcomes become
 * UpdateResult codes. Saved or Error app-state events are cleared only when updateAppState allows
 * it. The performance metric is stopped on timeout, on a required stop and after the save attempt.
 */
package app.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.Step2
import app.routine4.CommandFlowSource
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import java.util.NoSuchElementException
import kotlin.math.max
import kotlinx.coroutines.TimeoutCancellationException
import routine.action.RoutineAction

class CreateOrReplaceZalteLio(
  amplify: Amplify,
  withLockByConnectionScope: TimedExecutor,
  commandSender: CommandFlowSource,
  private val scheduledRoutinesRepository: ObvaLorRepository,
  deviceStateEmitter: DeviceState,
  appStateEmitter: DeviceStateStore,
  private val analyticsManager: AnalyticsTracker,
) : ObvaLorEditingUseCase(
  amplify = amplify,
  appStateEmitter = appStateEmitter,
  withLockByConnectionScope = withLockByConnectionScope,
  deviceStateEmitter = deviceStateEmitter,
  commandSender = commandSender,
) {
  
  suspend operator fun invoke(
    routineId: Long,
    newStep: Step2,
    stepIndex: Int,
    replace: Boolean,
    allowStop: Boolean = false,
    updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateNone
  ): UpdateResult {

    // Real cancellations are rethrown. Any other failure, including a missing or non-stepped
    // routine, becomes UNKNOWN_ERROR, clears an Error event if allowed, and is logged at debug
    // level.
    return runCatching {
      val performanceMetric = analyticsManager.createPerformanceMetric(RoutineAction.RoutineSave)
      performanceMetric?.start()
      try {
        // A null result from the executor falls back to UNKNOWN_ERROR.
        withLockByConnectionScope.runSuspendWithTimeout(30_000L) {
          val srOld = scheduledRoutinesRepository.getRoutine(routineId, BaseRoutine::class)
          // A missing routine throws NoSuchElementException. A routine that is not Stepped throws
          // IllegalStateException through error().
          val sr = srOld as? BaseRoutine.Stepped ?: run {
            if (srOld == null) throw NoSuchElementException("No routine found for srId=$routineId")
            else error("Routine does not support steps")
          }
          // Replace needs an existing index, while insert may also equal the size to append. For
          // example, with 3 steps replace accepts 0..2 and insert accepts 0..3.
          if (replace && stepIndex !in sr.steps.indices) throw IndexOutOfBoundsException("stepIndex is out of bounds")
          if (!replace && stepIndex > sr.steps.size)
            throw IndexOutOfBoundsException("Inserting stepIndex is out of bounds")
          return@runSuspendWithTimeout updateValidated(sr, replace, stepIndex, newStep, srOld, allowStop, performanceMetric)
        } ?: UpdateResult.UNKNOWN_ERROR
      } catch (e: TimeoutCancellationException) {
        performanceMetric?.stop(PerformanceMetric.Result.Failure(e))
        UpdateResult.TIMEOUT
      }
    }.normalizeFailure()
      .onFailure { if (it.isRealCancellation()) throw it }
      .fold(
        onSuccess = { result ->
          if (updateAppState.shouldReportResult(result)) {
            // Only SUCCESS marks the routine Saved. TIMEOUT, REQUIRES_STOPPING and every other
            // code mark it Error.
            if (result == UpdateResult.SUCCESS) {
              appStateEmitter.clearEvents(RoutineState.Saved(routineId))
            } else {
              appStateEmitter.clearEvents(RoutineState.Error(routineId))
            }
          }
          result
        },
        onFailure = { error ->
          val result = UpdateResult.UNKNOWN_ERROR
          if (updateAppState.shouldReportResult(result)) {
            appStateEmitter.clearEvents(RoutineState.Error(routineId))
          }
          LoggerHolder.instance.logDebug(error) { "Unexpected error type saving routine $routineId" }
          result
        },
      )
  }

  private suspend fun updateValidated(
    sr: BaseRoutine.Stepped,
    replace: Boolean,
    stepIndex: Int,
    newStep: Step2,
    srOld: BaseRoutine?,
    allowStop: Boolean,
    performanceMetric: PerformanceMetric?
  ): UpdateResult {
    // The when covers the three stepped kinds. Each copy keeps the routine's other fields and
    // swaps in the edited step list.
    val newRoutine: BaseRoutine = when (sr) {
      is MorningRoutine -> sr.copy(steps = sr.replaceStep(replace, stepIndex, newStep))
      is Routine2 -> sr.copy(steps = sr.replaceStep(replace, stepIndex, newStep))
      is KidRoutine -> sr.copy(steps = sr.replaceStep(replace, stepIndex, newStep))
    }

    // When the edit leaves the routine equal to the stored one, the playing-state check is skipped
    // and treated as Success.
    val updatePlayingResult = srOld?.takeIf { it != newRoutine }
      ?.let { updatePlayingStateIfNeeded(it, newRoutine, allowStop) }
      ?: ObvaLorEditingUseCase.PlayingStateResult.Success
    when (updatePlayingResult) {
      is ObvaLorEditingUseCase.PlayingStateResult.RequiresStopping -> {
        performanceMetric?.stop(result = PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
        // Returning here means nothing is saved.
        return UpdateResult.REQUIRES_STOPPING
      }
      is ObvaLorEditingUseCase.PlayingStateResult.Success -> Unit
    }

    val result =  when (val result = scheduledRoutinesRepository.saveRoutine(newRoutine, performanceMetric?.id)) {
      is ScheduleEditResult.ScheduleEditSuccess -> {
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        performanceMetric?.stop(PerformanceMetric.Result.Success)
        UpdateResult.SUCCESS
      }
      is ScheduleEditResult.ScheduleEditFailure -> {
        // A permanent failure is logged remotely and triggers a routine sync before the failure is
        // mapped. A failure with no matching code becomes UNKNOWN_ERROR.
        if (result is PermanentSaveFailure) {
          LoggerHolder.instance.logRemote(remoteLog = true, message = VersionConfirmationErrorMessage)
          scheduledRoutinesRepository.syncRoutines()
        }
        performanceMetric?.stop(PerformanceMetric.Result.Failure(result.throwable))
        result.toUpdateResult() ?: UpdateResult.UNKNOWN_ERROR
      }
    }
    return result
  }

  private fun BaseRoutine.Stepped.replaceStep(
    replace: Boolean,
    stepIndex: Int,
    newStep: Step2
  ): MutableList<Step2> {
    // Works on a fresh copy, so the routine's own list is left unchanged.
    val mutableSteps = this.steps.toMutableList()
    when (replace) {
      // The step replaced keeps its id: the new content is the same step's (the editor's step has none).
      true -> mutableSteps[stepIndex] = newStep.copy(id = mutableSteps[stepIndex].id)
      // Later steps shift right by one. A negative index is clamped to 0, so it inserts at the
      // front.
      false -> mutableSteps.add(max(0, stepIndex), newStep)
    }
    return mutableSteps
  }
}
