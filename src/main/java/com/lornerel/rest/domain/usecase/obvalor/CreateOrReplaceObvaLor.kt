/*
 * Saves a routine by replacing it on the server, adjusting the device's playing state first when a
 * stored routine is edited. invoke moves onto the device manager's connection context, holds its
 * mutex, reads the stored copy, rejects blank names and runs updateCheckingPlayState under a
 * timeout. That helper maps each outcome to an UpdateResult.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.routine.ObvaLorEditingUseCase
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class CreateOrReplaceObvaLor(
    amplify: Amplify,
    deviceManager: IoTNightlightDeviceManager<*>,
    val scheduledRoutinesRepository: ScheduledRoutinesRepository
) : ObvaLorEditingUseCase(amplify, deviceManager) {

    suspend operator fun invoke(
        sr: ObvaLor,
        allowStop: Boolean = false
    ): UpdateResult {
        // Viewed as IoTDeviceManager so that connectionScope and mutex can be used below.
        val deviceManager = deviceManager as IoTDeviceManager<*, *>
        return withContext(deviceManager.connectionScope.coroutineContext) {
            // Holding the mutex keeps the read and the later replace together, so no other holder
            // of this lock writes in between.
            deviceManager.mutex.withLock {
                val existing = scheduledRoutinesRepository.get(sr.id, ObvaLor::class)
                // The check follows the read, so a blank name costs one lookup but never reaches
                // the server.
                if (sr.name.isBlank()) return@withContext UpdateResult.ZERO_LENGTH_ROUTINE_NAME
                try {
                    // The 15 s limit covers both the playing-state step and the replace; running
                    // over gives TIMEOUT.
                    withTimeout(15_000) {
                        updateCheckingPlayState(
                            // An unchanged routine needs no playing-state update
                            { existing == sr },
                            {
                                val crudMgr = scheduledRoutinesRepository.dataManagement
                                crudMgr.updateServerReplace(sr)
                            },
                            existing,
                            sr,
                            allowStop
                        )
                    }
                } catch (e: TimeoutCancellationException) {
                    UpdateResult.TIMEOUT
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
        // With oldData null, as on a first save, or with an unchanged routine, this is Success at
        // once and goes straight to the replace.
        return when (val updatePlayingStateResult =
            if (oldData != null && !noChangeCheckNeeded())
                updatePlayingStateIfNeeded(oldData, newData, allowStop)
            else PlayingStateResult.Success) {
            is PlayingStateResult.Success -> {
                if (actionBlock()) {
                    // Sent only when the replace returns true.
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                    UpdateResult.SUCCESS
                } else {
                    UpdateResult.UNKNOWN_ERROR
                }
            }
            is PlayingStateResult.Failure ->
                updatePlayingStateResult.asUpdateResult()
        }
    }
}
