/*
 * Sends a volume command to the connected device inside withLockByConnectionScope, waits for the
 * first matching response and logs any failure with the requested volume.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.util.extensions.mapException
import app.routine4.CommandFlowSource
import k5.SetVolumeCommand
import k5.SetVolumeResponse
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.Logger

class UpdatePlayingVolume(
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {
    /**
     * @return **true** if a [SetVolumeResponse] for [volume] was received without error.
     */
    suspend fun setVolume(volume: Int): Boolean = runCatching {
        withLockByConnectionScope {
            // The flow skips replies that are not SetVolumeResponse; first() suspends until one
            // arrives, then stops collecting, and throws if the flow ends without one.
            commandSender.send(SetVolumeCommand(volume))
                .filterIsInstance<SetVolumeResponse>()
                .first()
                .success
        }
    }.mapException().onFailure { cancellable ->
        Logger.e(cancellable) { volumeErrorMessage(volume) }
    }.isSuccess

    private fun volumeErrorMessage(volume: Int) = "Unable to set volume to $volume"
}
