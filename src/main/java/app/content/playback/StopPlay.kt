/*
 * Sends a stop request to the device and reports whether it succeeded, clearing paused sounds only
 * after a confirmed success. The command runs inside withLockByConnectionScope.runSuspend and its
 * outcome is wrapped with runCatching. Failures that isRealCancellation does not flag are logged
 * and turned into false.
 */
package app.content.playback

import app.api.SoundRepository
import app.bluetooth.protocol.EmptyRequestB
import app.bluetooth.protocol.SuccessResponseE
import app.routine4.CommandFlowSource
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder

class StopPlay(
    private val commandSender: CommandFlowSource,
    private val pausedSoundRepository: SoundRepository,
    private val withLockByConnectionScope: TimedExecutor,
) {
    suspend operator fun invoke(): Boolean {
        val outcome = runCatching {
            withLockByConnectionScope.runSuspend {
                // Any response other than a SuccessResponseE counts as a failed stop.
                val response = commandSender.singleResponseCommand(EmptyRequestB)
                (response as? SuccessResponseE)?.success == true
            }
        }.rethrowIfError()
        // Exceptions for which isRealCancellation holds propagate to the caller instead of being
        // logged as a stop failure.
        outcome.exceptionOrNull()?.let { throwable ->
            if (throwable.isRealCancellation()) throw throwable
        }
        val result = outcome.getOrElse { throwable ->
            LoggerHolder.logDebug(throwable) { "Unable to stop playing" }
            return false
        }
        if (!result) {
            LoggerHolder.logDebug { "Stop command resulted in failure" }
            return false
        }
        // Paused sounds are only dropped once the device confirmed the stop
        runCatching { pausedSoundRepository.clearPausedSounds() }.rethrowIfError()
        // Only reached when result is true, so this always returns true.
        return result
    }
}
