/*
 * Sends a command that switches audio output and reports whether the reply flagged success. The
 * request runs through the connection's TimedExecutor and waits for the first FlagResponse.
 */
package app.content.playback

import co.vallenor.rest.domain.device.state.DeviceFeature
import app.routine4.CommandFlowSource
import app.device3.TimedExecutor
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.logging.LoggerHolder
import app.bluetooth.protocol.BluetoothToggleRequest
import app.bluetooth.protocol.FlagResponse
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError

class SelectAudioOutputDestination(
    private val withLockByConnectionScope: TimedExecutor,
    private val commandSender: CommandFlowSource,
) {
    /**
     * Returns True if result was successful
     */
    suspend operator fun invoke(destination: DeviceFeature): Boolean {
        // The chain runs in this order: rethrowIfError, then the cancellation check, then logging.
        // Real cancellations propagate, while any other failure is logged and becomes false.
        return runCatching {
            withLockByConnectionScope
                .runSuspend {
                    // The toggle flag is true only for BT_AUDIO, and other reply types are
                    // skipped.
                    commandSender
                        .createCommandRequestFlow(
                            BluetoothToggleRequest(
                                destination == DeviceFeature.BT_AUDIO
                            )
                        )
                        .filterIsInstance<FlagResponse>()
                        .map { it.success }
                        .first()
                }
        }
            .rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure {
                LoggerHolder.logError(it) { "Error trying to update the output destination to $destination" }
            }
            .getOrDefault(false)
    }
}
