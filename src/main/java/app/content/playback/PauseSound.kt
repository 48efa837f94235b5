/*
 * Pauses playback by saving the current track and channel ids as the paused sound, then playing
 * the default content through the inherited playSound. When there is no current sound state,
 * nothing is saved but the default content still plays. If saving fails, pause returns Failed
 * without playing anything.
 */
package app.content.playback

import app.api.ProductDataSource
import app.api.SoundRepository
import app.common.ResettableScope
import app.device3.TimedExecutor
import app.di4.StopRule
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import kotlinx.coroutines.flow.first

class PauseSound(
    superContentRepository: ProductDataSource,
    private val pausedSoundRepository: SoundRepository,
    private val deviceStateEmitter: DeviceState,
    commandSender: CommandFlowSource,
    connectionScope: ResettableScope,
    withLockByConnectionScope: TimedExecutor,
) : SetSound(
    superContentRepository,
    pausedSoundRepository,
    deviceStateEmitter,
    commandSender,
    connectionScope,
    withLockByConnectionScope
) {
    suspend fun pause(
        volume: Int? = null,
        awaitMatching: Boolean = false,
    ): PlayResult {
        // first() reads a single snapshot of the sound state, and a null state skips the save.
        deviceStateEmitter.soundState.first()?.let { currentSoundState ->
            runCatching {
                pausedSoundRepository.setPausedSound(
                    PausedSound(
                        trackId = currentSoundState.soundContent.contentId.resolvedHatchId(),
                        channelId = currentSoundState.parentContent?.contentId?.resolvedHatchId() ?: -1L,
                    ),
                )
            }.rethrowIfError()
                .onFailure {
                    LoggerHolder.logError(it) { "Error saving paused sound" }
                }.getOrElse {
                    // This non-local return leaves pause itself, so playSound is skipped.
                    return PlayResult.Failed
                }
        }
        // clearPausedSound is false so that the paused sound just saved is not cleared.
        return playSound(
            allowStop = StopRule.NoStopRule,
            contentId = SoundContent2.defaultContentId(),
            volume = volume,
            awaitMatching = awaitMatching,
            clearPausedSound = false
        )
    }
}
