package app.obvalor

import app.bluetooth.protocol.EmptyRequestB
import app.device3.TimedExecutor
import app.routine.BaseRoutine
import app.routine4.CommandFlowSource
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult.ScheduleEditFailure
import app.schedule.result.ScheduleEditResult.ScheduleEditFailure.OverlappingStepsValidationError
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.PlayingState

abstract class ObvaLorEditingUseCase(
    protected val amplify: com.github.pellafen.amplify.tracking.Amplify,
    protected val appStateEmitter: DeviceStateStore,
    protected val withLockByConnectionScope: TimedExecutor,
    private val deviceStateEmitter: DeviceState,
    private val commandSender: CommandFlowSource,
) {

    /**
     * Convert from [ScheduleEditFailure] to [UpdateResult], or null when
     * the failure has no matching status
     */
    protected fun ScheduleEditFailure.toUpdateResult(): UpdateResult? {
        // Any failure type not listed maps to null, leaving the caller to handle it.
        return when (this) {
            is PermanentSaveFailure -> null
            is OverlappingStepsValidationError -> UpdateResult.OVERLAPPING_STEPS
            else -> null
        }
    }

    /**
     * Checks if changedRoutine differs from oldRoutine, ignoring the run-only fields.
     */
    private fun isRoutineChanged(oldRoutine: BaseRoutine, changedRoutine: BaseRoutine): Boolean =
        oldRoutine::class != changedRoutine::class ||
            oldRoutine.asMap().filter { it.key !in RoutineFields.getRunOnlyFields() } !=
            changedRoutine.asMap().filter { it.key !in RoutineFields.getRunOnlyFields() }

    /**
     * If the edited routine is currently playing and has changed, stops it when
     * [allowStop] is set, otherwise reports that it has to be stopped
     */
    protected suspend fun updatePlayingStateIfNeeded(
        oldRoutine: BaseRoutine,
        changedRoutine: BaseRoutine,
        allowStop: Boolean,
    ): PlayingStateResult {
        // With no playing state there is nothing to stop, so the edit goes ahead.
        val currentPlayingState =
            deviceStateEmitter.combinedState.value.playingState
                ?: return PlayingStateResult.Success

        return when (currentPlayingState) {
            is PlayingState.PlayingRoutine -> {
                // Matched by the id of oldRoutine. A playing state with a null routine never
                // matches.
                val isCurrentlyPlayingRoutine = currentPlayingState.routine?.id == oldRoutine.id

                // Edits that touch only run-only fields never require stopping, even when they
                // apply to the playing routine.
                if (!isCurrentlyPlayingRoutine || !isRoutineChanged(oldRoutine, changedRoutine)) {
                    return PlayingStateResult.Success
                }

                when {
                    allowStop -> {
                        // Sends EmptyRequestB to stop the playing routine, then reports success so
                        // the edit can continue.
                        commandSender.singleResponseCommand(EmptyRequestB)
                        PlayingStateResult.Success
                    }
                    else -> PlayingStateResult.RequiresStopping
                }
            }
            else -> PlayingStateResult.Success
        }
    }

    /**
     * Only RequiresStopping holds back an edit; every other path returns Success.
     */
    protected sealed class PlayingStateResult {
        /**
         * Requires stopping of the running routine to complete.
         */
        data object RequiresStopping : PlayingStateResult()

        data object Success : PlayingStateResult()
    }

    companion object {}
}

/**
 * Keys of [BaseRoutine.asMap] whose change never requires the playing routine to stop: its name,
 * its place in the list and its schedule.
 */
internal object RoutineFields {
    fun getRunOnlyFields(): Set<String> = setOf("name", "displayOrder", "schedule")
}
