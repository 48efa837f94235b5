/*
 * Sets the enabled flag of a stored ObvaLor entry and saves it. The work runs on the device
 * manager's connection scope while holding its mutex. invoke loads the current entry and copies it
 * with the new flag. It hands the old and new versions to updateCheckingPlayState, which runs
 * updatePlayingStateIfNeeded only when the flag really changes. If that reports Success, the save
 * runs under a 15-second timeout, and a timeout becomes TIMEOUT.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.routine.ObvaLorEditingUseCase
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult.SUCCESS
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult.TIMEOUT
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult.UNKNOWN_ERROR
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.withLock

class UpdateEnabledObvaLorUseCase(
    amplify: Amplify,
    deviceManager: IoTNightlightDeviceManager<*>,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) : ObvaLorEditingUseCase(amplify, deviceManager) {

        /**
         * allowStop is only passed through to updatePlayingStateIfNeeded. The result is
         * UNKNOWN_ERROR for a missing id or a save that returns false, TIMEOUT for a slow save, or
         * the play-state failure's mapped value.
         */
        suspend operator fun invoke(
            id: Long,
            enabled: Boolean,
            allowStop: Boolean
        ): UpdateResult {
                // Runs on the device's connection scope while holding its mutex
                return withContext(deviceManager.connectionScope.coroutineContext) {
                        // Holding the mutex keeps this read-modify-write from interleaving with
                        // other code that locks the same mutex.
                        deviceManager.mutex.withLock {
                                try {
                                        // A missing id returns UNKNOWN_ERROR out of the locked
                                        // block before any play-state check or save.
                                        val oldData =
                                            scheduledRoutinesRepository[id, ObvaLor::class] ?: return@withLock UNKNOWN_ERROR
                                        val newData = oldData.copy(enabled = enabled)

                                        // noChangeCheckNeeded is true when the stored flag already
                                        // equals the requested one. For example, enabling an
                                        // already enabled entry skips the play-state check and
                                        // goes straight to the save.
                                        updateCheckingPlayState(
                                            noChangeCheckNeeded = { oldData.enabled == enabled },
                                            actionBlock = {
                                                    withTimeout(15_000L) {
                                                            scheduledRoutinesRepository
                                                                .dataManagement.updateEntryMutableProperties(newData)
                                                    }
                                            },
                                            oldData = oldData,
                                            newData = newData,
                                            allowStop = allowStop
                                        )
                                } catch (e: TimeoutCancellationException) {
                                        TIMEOUT
                                }
                        }
                }
        }

        private suspend inline fun updateCheckingPlayState(
            noChangeCheckNeeded: () -> Boolean,
            actionBlock: () -> Boolean,
            oldData: ObvaLor?,
            newData: ObvaLor,
            allowStop: Boolean
        ): UpdateResult {
                // The result stays SUCCESS unless the save returns false or the play-state check
                // fails.
                var result = SUCCESS

                when (val stoppingResult = if (oldData != null && !noChangeCheckNeeded()) {
                        updatePlayingStateIfNeeded(oldData, newData, allowStop)
                } else PlayingStateResult.Success) {
                        PlayingStateResult.Success ->
                                if (actionBlock()) {
                                        // The event fires only after a save that returned true.
                                        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                                } else {
                                        result = UNKNOWN_ERROR
                                }
                        is PlayingStateResult.Failure -> result = stoppingResult.asUpdateResult()
                }

                return result
        }
}
