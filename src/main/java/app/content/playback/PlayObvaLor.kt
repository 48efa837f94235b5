/*
 * Sends a play-routine command for a routine and step, and reports whether the device confirmed
 * it. When nothing is playing it first records an analytics event. The command runs inside the
 * connection-scoped executor, and after a confirmed start the paused sounds are cleared.
 */
package app.content.playback

import app.bluetooth.protocol.ZalteLioRequest
import app.bluetooth.protocol.SuccessResponseB
import app.device3.TimedExecutor
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.device.state.DeviceState
import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import app.api.SoundRepository
import kotlin.coroutines.cancellation.CancellationException

class PlayObvaLor(
    private val amplify: Amplify,
    private val pausedSoundRepository: SoundRepository,
    private val deviceStateEmitter: DeviceState,
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope: TimedExecutor,
) {

    suspend operator fun invoke(routineId: Long, step: Int? = null): Boolean {
        return runCatching {
            if (deviceStateEmitter.combinedState.value.playingState == null) {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            }
            withLockByConnectionScope.runSuspend {
                // A null step is sent as step 1.
                val response = commandSender.singleResponseCommand(
                    ZalteLioRequest(
                        routineId = routineId,
                        step = step ?: 1
                    )
                )
                if (response is SuccessResponseB && response.success) return@runSuspend
                // Any other response throws here, so runCatching turns it into a logged false
                // result.
                error("Failed response to play routine command")
            }
        }.normalizeFailure().onFailure { cause ->
            if (cause is CancellationException) throw cause
            // Cancellation is rethrown above so callers are still cancelled; other failures are
            // only logged.
            LoggerHolder.logDebug(cause) {
                "Unable to play routine: $routineId, step: $step"
            }
        }.onSuccess {
            // A failure to clear paused sounds is swallowed and never changes the returned result.
            runCatching {
                pausedSoundRepository.clearPausedSounds()
            }.normalizeFailure()
        }.isSuccess
    }
}
