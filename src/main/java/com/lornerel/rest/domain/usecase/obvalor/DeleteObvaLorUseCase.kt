/*
 * Writes a changed copy of a stored ObvaLor routine back to the repository, one device edit at a
 * time, by holding the device manager's mutex inside its connection scope. It loads the entry by
 * id and builds new data from it. If the old entry was active, the inherited play-state check runs
 * before the repository update. A missing entry yields UNKNOWN_ERROR, a timed-out update yields
 * TIMEOUT, and only a successful update fires the save event.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.copy
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.routine.ObvaLorEditingUseCase
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class DeleteObvaLorUseCase(
    amplify: Amplify,
    deviceManager: IoTNightlightDeviceManager<*>,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) : ObvaLorEditingUseCase(amplify, deviceManager) {

    /**
     * allowStop is only forwarded to updatePlayingStateIfNeeded and is never read here.
     */
    suspend operator fun invoke(id: Long, allowStop: Boolean): UpdateResult {
        val mutex = deviceManager.mutex
        return withContext(deviceManager.connectionScope.coroutineContext) {
            mutex.withLock {
                try {
                    // Returning from withContext leaves withLock too, so the mutex is released on
                    // this early exit.
                    val oldData = scheduledRoutinesRepository.get(id, ObvaLor::class) ?: return@withContext UpdateResult.UNKNOWN_ERROR
                    val newData = oldData.copy(false)
                    // An inactive routine is not playing, so its play state needs no change
                    return@withContext updateObvaLorCheckingPlayState({ !oldData.active },
                            { withTimeout(15000L) {
                                    scheduledRoutinesRepository.dataManagement.updateEntryMutableProperties(newData)
                                }
                            }, oldData, newData, allowStop)
                } catch (timeoutEx: TimeoutCancellationException) {
                    return@withContext UpdateResult.TIMEOUT
                }
            }
        }
    }

    // Stops playback on the device if needed, then runs the action and reports the outcome
    private suspend inline fun updateObvaLorCheckingPlayState(
        noChangeCheckNeeded: () -> Boolean,
        actionBlock: () -> Boolean,
        oldData: ObvaLor?,
        newData: ObvaLor,
        allowStop: Boolean
    ): UpdateResult {
        // Example: with oldData.active true, the check returns false, so the play state is updated
        // first.
        val playingStateResult = if (oldData != null && !noChangeCheckNeeded()) {
            updatePlayingStateIfNeeded(oldData, newData, allowStop)
        } else {
            ObvaLorEditingUseCase.PlayingStateResult.Success
        }
        return when (playingStateResult) {
            is ObvaLorEditingUseCase.PlayingStateResult.Success -> if (actionBlock()) {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                UpdateResult.SUCCESS
            } else {
                UpdateResult.UNKNOWN_ERROR
            }
            is ObvaLorEditingUseCase.PlayingStateResult.Failure -> asUpdateResult(playingStateResult)
        }
    }
}
