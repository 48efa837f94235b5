/*
 * Sends an audio output command to the device while holding the per-connection lock, and reports
 * whether it finished without an exception. Any error other than cancellation is logged and
 * becomes false, while cancellation is rethrown to the caller.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.device.state.AudioOutputDestination
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrap
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import logging.AppLogger
import message.AudioOutputEvent
import message.AudioOutputFilter

/**
 * Sends the selected audio output destination to the device, enabling Bluetooth audio when it is
 * [AudioOutputDestination.BT_AUDIO].
 *
 * @return `true` if the command completed without an error, `false` otherwise.
 */
class SelectAudioOutputDestination(
    private val withLockByConnectionScope: WithLockByConnectionScope,
    private val commandSender: CommandFlowSource,
) {
    suspend operator fun invoke(destination: AudioOutputDestination): Boolean {
        return runCatching {
            // The lock is held until the first matching event arrives.
            withLockByConnectionScope.withLock {
                // The filter's flag is true only for BT_AUDIO. first() suspends until an
                // AudioOutputEvent is emitted; if the flow completes without one, it throws and
                // the result is false.
                commandSender.observe(AudioOutputFilter(destination == AudioOutputDestination.BT_AUDIO))
                    .filterIsInstance<AudioOutputEvent>()
                    .map { it.destination }
                    .first()
            }
        }
            .unwrap()
            .onFailure { throwable ->
                if (throwable.isCancellation) throw throwable

                AppLogger.e(throwable, true) { "Error trying to update the output destination to $destination" }
            }
            .isSuccess
    }
}
