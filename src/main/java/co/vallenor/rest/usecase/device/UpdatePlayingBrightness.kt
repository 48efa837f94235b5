package co.vallenor.rest.usecase.device

import co.vallenor.util.extensions.normalize
import app.routine4.CommandFlowSource
import k5.BrightnessResponse
import k5.SetBrightnessCommand
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.Logger
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

/**
 * Use case for updating the brightness.
 *
 * This use case:
 * - Sends a set brightness command to the device
 * - Waits for the first brightness response
 */
class UpdatePlayingBrightness(
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {
    /**
     * Executes the update brightness command.
     *
     * @return true if the update brightness command completed without an error; false otherwise
     */
    suspend operator fun invoke(brightness: Int): Boolean {
        // The send and the wait both run under the connection-scoped lock.
        return runCatching {
            withLockByConnectionScope {
                // Responses other than BrightnessResponse are skipped. If the flow ends without
                // one, first() throws NoSuchElementException, which is logged and returns false.
                commandSender.send(
                    SetBrightnessCommand(brightness)
                ).filterIsInstance<BrightnessResponse>().first().success
            }
        }.normalize().fold(
            onSuccess = {
                it
            },
            onFailure = { t ->
                Logger.log(t) { "Unable to set brightness to $brightness" }
                false
            }
        )
    }
}
