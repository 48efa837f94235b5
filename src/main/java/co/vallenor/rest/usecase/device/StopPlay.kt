package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.repository.PausedSoundRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.normalize
import app.routine4.CommandFlowSource
import k5.CommandResponseSuccess
import k5.ShouldEmitStateChange
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.Logger

/**
 * Use case for stopping sound playback.
 *
 * This use case:
 * - Sends a stop command to the device
 * - Clears paused sound state on success when the device does not support pausing
 */
class StopPlay(
    private val commandSender: CommandFlowSource,
    private val pausedSoundRepository: PausedSoundRepository,
    private val withLockByConnectionScope: WithLockByConnectionScope,
    private val deviceStateEmitter: DeviceStateEmitter,
) {
    /**
     * Executes the stop play command.
     *
     * @return true if the stop command was successful; false otherwise
     */
    suspend operator fun invoke(): Boolean {
        val outcome = runCatching {
            withLockByConnectionScope {
                val response = commandSender.sendAndAwait(ShouldEmitStateChange)
                // Only a CommandResponseSuccess whose result is true counts as stopped; any other
                // response yields false without throwing.
                response is CommandResponseSuccess && response.result
            }
        }.normalize()

        // Cancellation is rethrown rather than logged, so a cancelled caller stops instead of
        // receiving false.
        outcome.exceptionOrNull()?.let { t ->
            if (t.isCancellation()) throw t
        }

        val result = outcome.getOrElse { t ->
            Logger.log(t) { "Unable to stop playing" }
            return false
        }

        // Paused sound is cleared only after a successful stop on a device whose paused state is
        // Unsupported. A failing clear is swallowed and does not change the returned result.
        if (result && deviceStateEmitter.combinedState.value.pausedState == PausedState.Unsupported) {
            runCatching { pausedSoundRepository.clearPausedSounds() }.normalize()
        } else {
            Logger.log { "Stop command resulted in failure" }
        }
        return result
    }
}
