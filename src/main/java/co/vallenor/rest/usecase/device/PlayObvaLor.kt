/*
 * Plays a routine on the connected device from a given step and reports the outcome as a Boolean.
 * It first reads the combined device state and fires a tracking event when playback is not Off. It
 * then sends the play request while holding the connection lock, and the reply must be a
 * successful PlayRoutineResponse. Any failure is logged with the routine and step and gives false.
 * On success, stored paused sounds are cleared when the device reports its paused state as
 * Unsupported.
 */
package co.vallenor.rest.usecase.device

import com.lornerel.rest.util.RHBPromptInteractionEvent
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.repository.PausedSoundRepository
import app.flow.timeout.normalizeFailure
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import k5.PlayRoutineRequest
import k5.PlayRoutineResponse
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

public class PlayObvaLor public constructor(
  private val amplify: Amplify,
  private val pausedSoundRepository: PausedSoundRepository,
  private val deviceStateEmitter: DeviceStateEmitter,
  private val commandSender: CommandFlowSource,
  private val withLockByConnectionScope: WithLockByConnectionScope,
) {

  public suspend operator fun invoke(routineId: Long, stepNumber: Int?): Boolean =
    runCatching {
        if (deviceStateEmitter.combinedState.value.playingState !is DeviceState.Off) {
          amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
        }
        withLockByConnectionScope.withLock {
          // A null stepNumber starts from step 1, so invoke(7, null) sends PlayRoutineRequest(7,
          // 1).
          val command = commandSender.sendCommand(PlayRoutineRequest(routineId, stepNumber ?: 1))
          // check throws when the reply is another type or reports no success, and the surrounding
          // runCatching turns that into a failure result.
          check(command is PlayRoutineResponse && command.isSuccessful) {
            "Failed response to play routine command"
          }
        }
      }
      .normalizeFailure()
      .onFailure { exception ->
        AppLogger.error(
          throwable = exception,
          properties =
            mapOf("routineId" to routineId.toString(), "stepNumber" to stepNumber.toString()),
        ) {
          "Unable to play routine step"
        }
        // This return exits invoke itself with false, so onSuccess and isSuccess are never reached
        // on failure.
        return false
      }
      .onSuccess {
        // Devices that can't report a paused state get their stored paused sound cleared
        if (deviceStateEmitter.combinedState.value.pausedState == PausedState.Unsupported) {
          // A failure while clearing is caught here, so it cannot turn the already successful play
          // into false.
          runCatching { pausedSoundRepository.clearPausedSounds() }.normalizeFailure()
        }
      }
      .isSuccess
}
