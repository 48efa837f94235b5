/*
 * Decides whether an edit to a routine may be saved while the nightlight device is playing it, and
 * wraps the save in that check. If the device is playing the edited routine, the old and new
 * versions are compared property by property through reflection, ignoring the exempt names. A
 * change outside that set either fails with REQUIRES_STOPPING or, when stopping is allowed, stops
 * playback first. Subclasses call updateCheckingPlayState, which runs this check before the save
 * action and maps the outcome to a caller-chosen result.
 */
package com.lornerel.rest.domain.usecase.routine

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlin.reflect.full.memberProperties

/**
 * Property names whose changes can be saved without stopping a playing routine;
 * requiresStopPropertiesChanged matches by bare name only, so any ObvaLor member with one of these
 * names is skipped.
 */
private val srPropertiesNotRequiringStop = setOf(
    ObvaLor::name.name,
    ObvaLor::displayOrder.name,
    ObvaLor.ScheduledTimeData::startTime.name,
    ObvaLor.ScheduledTimeData::endTime.name,
    ObvaLor.ScheduledTimeData::daysOfWeek.name
)

abstract class ObvaLorEditingUseCase(
    protected val amplify: Amplify,
    protected val deviceManager: IoTNightlightDeviceManager<*>
) {

    suspend fun updatePlayingStateIfNeeded(
        oldRoutine: ObvaLor,
        changedRoutine: ObvaLor,
        allowStop: Boolean = false
    ): PlayingStateResult {
        val state = deviceManager.device.state
        // Counts as playing only when the device is in routine mode and its active id matches the
        // old routine; if another routine is playing, the result below is Success without any
        // comparison.
        val isRoutinePlaying = state.playing == Playing.ROUTINE && state.obvaLorId == oldRoutine.id

        return when {
            !isRoutinePlaying || !requiresStopPropertiesChanged(oldRoutine, changedRoutine) -> PlayingStateResult.Success
            !allowStop -> PlayingStateResult.Failure(PlayingStateResult.FailureCode.REQUIRES_STOPPING)
            else -> {
                (deviceManager as? PlayableDeviceManager)?.stop()
                // Success is returned even when the manager is not a PlayableDeviceManager, in
                // which case no stop is issued.
                PlayingStateResult.Success
            }
        }
    }

    // Builds a name-to-value map of the non-exempt properties declared on ObvaLor for each routine
    // and compares the maps with equals, so changing only name or displayOrder gives false while
    // any other differing value gives true.
    private fun requiresStopPropertiesChanged(oldRoutine: ObvaLor, changedRoutine: ObvaLor): Boolean {
        val oldRoutineProperties = ObvaLor::class.memberProperties
            .filter { it.name !in srPropertiesNotRequiringStop }
            .associateBy({ it.name }, { it.get(oldRoutine) })

        val changedRoutineProperties = ObvaLor::class.memberProperties
            .filter { it.name !in srPropertiesNotRequiringStop }
            .associateBy({ it.name }, { it.get(changedRoutine) })

        return oldRoutineProperties != changedRoutineProperties
    }

    sealed class PlayingStateResult {
        object Success : PlayingStateResult()
        data class Failure(val code: FailureCode) : PlayingStateResult()

        enum class FailureCode {
            TIMEOUT, UNKNOWN_ERROR, REQUIRES_STOPPING
        }
    }

    // A null oldData or a true noChangeCheckNeeded skips the play-state check; a check failure
    // goes through playingStateResultMapper without running actionBlock, and actionBlock returning
    // false yields unknownErrorType.
    protected suspend inline fun <T : ObvaLor, R> updateCheckingPlayState(
        noChangeCheckNeeded: () -> Boolean, // returns true if we know that no state changes are required from callback we already have.
        actionBlock: () -> Boolean,
        oldData: T?,
        newData: T,
        allowStop: Boolean,
        successType: R,
        unknownErrorType: R,
        playingStateResultMapper: (PlayingStateResult.Failure) -> R
    ): R {
        val result: PlayingStateResult =
            if (oldData == null || noChangeCheckNeeded()) {
                PlayingStateResult.Success
            } else {
                updatePlayingStateIfNeeded(oldData, newData, allowStop)
            }
        return when (result) {
            is PlayingStateResult.Success -> {
                if (actionBlock.invoke()) {
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                    successType
                } else {
                    unknownErrorType
                }
            }
            is PlayingStateResult.Failure -> {
                playingStateResultMapper.invoke(result)
            }
        }
    }

    // Same flow as the generic overload, with check failures converted by asUpdateResult.
    protected suspend inline fun <T : ObvaLor> updateCheckingPlayState(
        noChangeCheckNeeded: () -> Boolean, // returns true if we know that no state changes are required from callback we already have.
        actionBlock: () -> Boolean,
        oldData: T?,
        newData: T,
        allowStop: Boolean,
        successType: UpdateResult,
        unknownErrorType: UpdateResult
    ): UpdateResult {
        val result: PlayingStateResult =
            if (oldData == null || noChangeCheckNeeded()) {
                PlayingStateResult.Success
            } else {
                updatePlayingStateIfNeeded(oldData, newData, allowStop)
            }
        return when (result) {
            is PlayingStateResult.Success -> {
                if (actionBlock.invoke()) {
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                    successType
                } else {
                    unknownErrorType
                }
            }
            is PlayingStateResult.Failure -> {
                result.asUpdateResult()
            }
        }
    }

    // Maps each failure code one-to-one onto the UpdateResult value of the same name.
    fun PlayingStateResult.Failure.asUpdateResult(): UpdateResult = when (code) {
        PlayingStateResult.FailureCode.REQUIRES_STOPPING -> UpdateResult.REQUIRES_STOPPING
        PlayingStateResult.FailureCode.TIMEOUT -> UpdateResult.TIMEOUT
        PlayingStateResult.FailureCode.UNKNOWN_ERROR -> UpdateResult.UNKNOWN_ERROR
    }

    companion object {
        /**
         * 15 * 1000 = 15000 milliseconds, i.e. 15 seconds.
         */
        const val UPDATE_TIMEOUT_MS = 15L * 1000
    }
}
