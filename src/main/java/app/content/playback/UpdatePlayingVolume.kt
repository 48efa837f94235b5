/*
 * Sends a volume request to the device while holding the connection lock, and reports whether the
 * device answered with success. Failures that rethrowIfError does not rethrow are logged and give
 * false.
 */
package app.content.playback

import app.bluetooth.protocol.SuccessResponse
import app.bluetooth.protocol.VolumeRequest
import app.device3.TimedExecutor
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

class UpdatePlayingVolume(
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope: TimedExecutor,
) {
    /**
     * Volume is not range-checked here; any failure is logged with the value and returns false.
     */
    suspend operator fun invoke(volume: Int): Boolean {
        // Also catches the NoSuchElementException first() throws when the flow ends without a
        // SuccessResponse.
        return runCatching {
            withLockByConnectionScope.runSuspend {
                // Other response types are skipped; the first SuccessResponse's flag is the
                // result.
                commandSender.createCommandRequestFlow(
                    VolumeRequest(volume = volume)
                ).filterIsInstance<SuccessResponse>().first().success
            }
        }.rethrowIfError().fold(
            onSuccess = { it },
            onFailure = { throwable ->
                LoggerHolder.logDebug(throwable) { "Unable to set volume to $volume" }
                false
            },
        )
    }
}
