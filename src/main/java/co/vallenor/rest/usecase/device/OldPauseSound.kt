/*
 * Pauses playback by recording the currently streaming content and then switching the device to
 * the no-sound content through the inherited playSound. The playback state is read once from the
 * device state emitter. If a stream is present, its content id and optional sequence id are saved
 * in the paused sound repository before anything is stopped. A failed save logs and returns Failed
 * without sending any stop. With no stream present, nothing is saved, but the no-sound content is
 * still played.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.toLong
import co.vallenor.rest.domain.repository.PausedSoundRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.AllowStop
import app.flow.timeout.normalizeFailure
import app.common.ResettableScope
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import kotlinx.coroutines.flow.first
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

/**
 * Saves the currently streaming sound as paused, then plays no sound.
 */
class OldPauseSound(superContentRepository: SuperContentRepository,
                    private val pausedSoundRepository: PausedSoundRepository,
                    private val deviceStateEmitter: DeviceStateEmitter,
                    commandSender: CommandFlowSource,
                    connectionScope: ResettableScope,
                    withLockByConnectionScope: WithLockByConnectionScope,
                    amplify: Amplify) : SetSound(amplify,
  superContentRepository, pausedSoundRepository, deviceStateEmitter, commandSender, connectionScope, withLockByConnectionScope) {
  suspend operator fun invoke(): PlayResult {
    // Only the current first emission is read, and a null state or null streamState skips the save
    // step.
    val playbackState = deviceStateEmitter.getPlaybackState().first()
    playbackState?.streamState?.let { streamState ->
      runCatching {
        // A stream without a sequence is stored with a sequence id of -1L.
        pausedSoundRepository.savePausedSound(
          PausedSound(streamState.content.contentId.toLong(),
            streamState.sequence?.contentId?.toLong() ?: -1L)
        )
      }.normalizeFailure().exceptionOrNull()?.let { e ->
        AppLogger.log(e) { "Error saving paused sound" }
        // Returning here leaves the current sound playing, so a pause never stops playback without
        // a saved entry.
        return PlayResult.Failed
      }
    }

    // shouldSavePausedSound is false because this method has already done its own saving, and
    // AllowStop.Stop is passed.
    return playSound(AllowStop.Stop, SoundContent2.NO_SOUND_CONTENT_KEY,
      null, allowInterruption = false, shouldSavePausedSound = false)
  }
}
