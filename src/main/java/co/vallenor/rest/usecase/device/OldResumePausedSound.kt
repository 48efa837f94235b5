/*
 * Resumes playback from the entry saved by the pause use case. It reads the first emission of the
 * paused sound repository, then plays that content through the inherited playSound. When no entry
 * exists, it logs and returns Failed without sending any command. Whether stopping is allowed
 * depends on the injected product, and this path asks playSound to save the paused sound. The
 * entry is not cleared here.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.repository.PausedSoundRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.forProduct
import app.common.ResettableScope
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import kotlinx.coroutines.flow.first
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

/**
 * Plays the sound that was saved as paused, if there is one.
 */
class OldResumePausedSound(superContentRepository: SuperContentRepository,
                           private val pausedSoundRepository: PausedSoundRepository,
                           deviceStateEmitter: DeviceStateEmitter,
                           private val product: HBProduct,
                           commandSender: CommandFlowSource,
                           connectionScope: ResettableScope,
                           withLockByConnectionScope: WithLockByConnectionScope,
                           amplify: Amplify) : SetSound(amplify,
  superContentRepository, pausedSoundRepository, deviceStateEmitter, commandSender, connectionScope, withLockByConnectionScope) {
  suspend operator fun invoke(): PlayResult {
    // Only the current value is taken, and null means nothing has been paused.
    val pausedSound = pausedSoundRepository.observePausedSounds().first()

    if (pausedSound == null) {
      AppLogger.log { "No paused sound found" }
      return PlayResult.Failed
    }

    // The stop policy comes from the product passed at construction, not from the paused entry.
    val allowStop = forProduct(product)
    // Only the entry's contentId is used, wrapped as a HatchContentId.
    return playSound(allowStop,
      ContentId.HatchContentId(pausedSound.contentId),
      null, allowInterruption = false, shouldSavePausedSound = true)
  }
}
