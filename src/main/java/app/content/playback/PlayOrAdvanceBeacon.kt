/*
 * Starts a beacon routine at its first step, or moves an already playing one to its next step,
 * stopping after the routine's last step. It reads the routine from the repository and the playing
 * routine from the device state, picks the next step, then sends the play command under the
 * connection-scoped executor. Only a confirmed true result clears paused sounds.
 */
package app.content.playback

import app.api.ObvaLorRepository
import app.api.SoundRepository
import app.bluetooth.protocol.ZalteLioRequest
import app.bluetooth.protocol.SuccessResponseB
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine.Bedtime
import app.routine.WakeBeacon
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.device.state.DeviceState
import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.extensions.toIntOrZero
import com.github.pellafen.amplify.tracking.Amplify

class PlayOrAdvanceBeacon(
    private val amplify: Amplify,
    private val pausedSoundRepository: SoundRepository,
    private val deviceStateEmitter: DeviceState,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope: TimedExecutor,
) {

    /**
     * Plays a beacon. If a beacon is already playing, the playing beacon will advance.
     */
    suspend operator fun invoke(routineId: Long): Boolean {
        return runCatching {
            if (deviceStateEmitter.combinedState.value.playingState == null) {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            }
            val routine = scheduledRoutinesRepository.fetchObvaLor(routineId)
            val coded = (routine as? WakeBeacon)?.stayInBedColor
            // A wake beacon with a stay-in-bed color has two steps; every other routine has one.
            val steps = if (coded != null) 2 else 1
            // A routine that is not a Bedtime throws here and ends as a logged false.
            require(routine is Bedtime) {
                "Routine must be a beacon, trying with $routine"
            }
            val playing = deviceStateEmitter.combinedState.value.playingRoutine
            // Only a playing routine with the same id counts; if another routine is playing, this
            // one is treated as not playing.
            val currentStep = when {
                playing != null && playing.routine.id == routine.id -> playing.currentStep
                else -> null
            }

            val newStep = currentStep.toIntOrZero() + 1
            // For example, a two-step beacon playing at step 2 gives newStep 3, so false is
            // returned without sending any command.
            if (newStep > steps) return@runCatching false
            withLockByConnectionScope.runSuspend {
                val response = commandSender.singleResponseCommand(
                    ZalteLioRequest(
                        routineId = routineId,
                        step = newStep
                    )
                )
                response is SuccessResponseB && response.success
            }
        }.normalizeFailure().onFailure { cause ->
            cause.takeIf(Throwable::isRealCancellation)?.let { throw it }
            LoggerHolder.logDebug(cause) {
                "Unable to play beacon $routineId"
            }
        }.getOrNull()?.takeIf { it }?.also {
            runCatching {
                pausedSoundRepository.clearPausedSounds()
            }.normalizeFailure().onFailure { cause ->
                cause.takeIf(Throwable::isRealCancellation)?.let { throw it }
            }
        } != null
    }
}
