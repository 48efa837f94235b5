/*
 * Inserts a step into, or replaces a step of, a stepped scheduled routine and saves the result,
 * all while holding the connection lock. invoke loads the routine, checks the index and hands the
 * checked routine to updateValidated. updateValidated builds a modified copy, lets
 * updatePlayingState decide whether the change may go ahead, saves it and closes the performance
 * metric. invoke then maps the outcome or any non-fatal failure to a RoutineResult and, when the
 * save mode asks for it, emits an app state event.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.data.MomentSteps
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.isFatal
import com.github.pellafen.amplify.tracking.Amplify
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import app.routine4.CommandFlowSource
import logging.AppLogger
import r5.ZalteLio
import co.vallenor.rest.domain.model.CommandError
import v5.CommandResult
import kotlin.math.max

class CreateOrReplaceZalteLio(
    amplify: Amplify,
    withLockByConnectionScope: WithLockByConnectionScope,
    commandSender: CommandFlowSource,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    deviceStateEmitter: DeviceStateEmitter,
    appStateEmitter: AppStateEmitter,
    private val performanceTracer: PerformanceTracer,
) : ObvaLorEditingUseCase(amplify, appStateEmitter, withLockByConnectionScope, deviceStateEmitter, commandSender) {
    /**
     * When replace is true, stepIndex must name an existing step; otherwise the step is inserted
     * before stepIndex, and an index equal to the step count appends it.
     */
    suspend operator fun invoke(
        srId: Long,
        step: ZalteLio,
        stepIndex: Int,
        replace: Boolean,
        allowStop: Boolean = false,
        updateAppState: RoutineSaveMode = RoutineSaveMode.Default,
    ): RoutineResult {
        val result =
            runCatching {
                try {
                    val performanceMetric =
                        performanceTracer.createMetric(RoutineAction.RoutineSave)?.apply { start() }
                    // If the locked block ends with a TimeoutCancellationException, the catch
                    // below turns it into FailedResult instead of letting it reach runCatching.
                    withLockByConnectionScope.withLock(30_000L) {
                        val routine = scheduledRoutinesRepository.getRoutine(srId, BaseRoutine::class)
                        val stepsRoutine = routine as? BaseRoutine.Stepped
                        // The null check comes before the Stepped check, so a missing routine
                        // reports NoSuchElementException rather than "does not support steps".
                        if (routine == null) {
                            throw NoSuchElementException("No routine found for srId=$srId")
                        }
                        if (stepsRoutine == null) {
                            throw IllegalStateException("Routine does not support steps")
                        }
                        // For a replace with 3 steps, only indices 0 to 2 pass; 3 or -1 throws.
                        if (replace && stepIndex !in stepsRoutine.steps.indices) {
                            throw IndexOutOfBoundsException("stepIndex is out of bounds")
                        }
                        // For an insert with 3 steps, index 3 appends and 4 throws. A negative
                        // index passes this check and is clamped to 0 later.
                        if (!replace && stepIndex > stepsRoutine.steps.size) {
                            throw IndexOutOfBoundsException("Inserting stepIndex is out of bounds")
                        }
                        updateValidated(stepsRoutine, replace, stepIndex, step, routine, allowStop, performanceMetric)
                    }
                } catch (timeout: TimeoutCancellationException) {
                    RoutineResult.FailedResult
                }
            }.normalizeFailure()
        // Fatal errors are rethrown; every other failure, including the validation exceptions
        // above, becomes SkippedResult.
        val fatalError = result.exceptionOrNull()
        if (fatalError != null && fatalError.isFatal()) {
            throw fatalError
        }
        return result.fold(
            onSuccess = { routineResult ->
                if (updateAppState.shouldEmitStateChange(routineResult)) {
                    // A successful save announces the routine update, while any other result asks
                    // listeners to refresh that routine.
                    if (routineResult is RoutineResult.SucceededResult) {
                        appStateEmitter.emit(DeviceStateEvent.RoutineUpdatedEvent(srId))
                    } else {
                        appStateEmitter.emit(DeviceStateEvent.Refresh(srId))
                    }
                }
                routineResult
            },
            onFailure = { e ->
                val skipped = RoutineResult.SkippedResult
                if (updateAppState.shouldEmitStateChange(skipped)) {
                    appStateEmitter.emit(DeviceStateEvent.Refresh(srId))
                }
                AppLogger.e(e) { "Unexpected error type saving routine $srId $e" }
                skipped
            },
        )
    }

    private suspend fun updateValidated(
        sr: BaseRoutine.Stepped,
        replace: Boolean,
        stepIndex: Int,
        step: ZalteLio,
        old: BaseRoutine?,
        allowStop: Boolean,
        performanceMetric: PerformanceMetric?,
    ): RoutineResult {
        // The steps are copied into a new list, so the loaded routine keeps its original steps and
        // can be compared with the new one below.
        val stepList = mutableListOf<ZalteLio>().also {
            it.addAll(sr.steps)
        }
        if (replace) {
            stepList[stepIndex] = step
        } else {
            // max(0, stepIndex) places a negative insert index at the front, so -2 inserts the
            // step as the first one.
            stepList.add(max(0, stepIndex), step)
        }
        // Each Stepped variant stores its steps in its own field, and Routine2 wraps them in
        // MomentSteps, so the copy must be made per type.
        val newRoutine =
            when (sr) {
                is UnselectedSwappableRoutine -> sr.copy(unwindSteps = stepList)
                is Routine2 -> sr.copy(momentSteps = MomentSteps.of(stepList))
                is MorningRoutine -> sr.copy(steps = stepList)
                is KidRoutine -> sr.copy(steps = stepList)
            }
        // The playing state only needs to be checked when an existing routine actually changed.
        val updateResult =
            if (old == null || old == newRoutine) {
                UpdateResult.Success
            } else {
                updatePlayingState(old, newRoutine, allowStop)
            }
        return when (updateResult) {
            is UpdateResult.Success -> {
                val saveResult =
                    scheduledRoutinesRepository.updateRoutines(newRoutine, traceId = performanceMetric?.traceId)
                when (saveResult) {
                    is CommandResult.Success -> {
                        // The prompt event fires only after the device accepted the save.
                        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                        performanceMetric?.stop(PerformanceMetric.Result.Success)
                    }
                    is CommandResult.Failure -> {
                        // An OutOfSync command error also reloads the routines from the
                        // repository. The save still counts as a failure.
                        if (saveResult is CommandResult.Failure.CommandFailed && saveResult.error is CommandError.OutOfSync) {
                            AppLogger.w(remoteLog = true) { "Routine is out of sync, refreshing routines" }
                            scheduledRoutinesRepository.refresh()
                        }
                        performanceMetric?.stop(PerformanceMetric.Result.Failure(saveResult.throwable))
                    }
                }
                // The save outcome decides the returned RoutineResult in both the success and the
                // failure branch.
                saveResult.toRoutineResult()
            }
            is UpdateResult.RequiresStopping -> {
                // Nothing is saved when the playing state requires stopping. The metric records a
                // failure and the caller receives CancelledResult.
                performanceMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Requires stopping")))
                RoutineResult.CancelledResult
            }
        }
    }
}
