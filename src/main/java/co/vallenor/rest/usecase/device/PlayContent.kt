/*
 * Plays a color, a sound or both on the connected device by looking each item up by numeric id,
 * either in the super content repository or the plain content repository depending on
 * product.superIot. Both public entry points end in playIfNotAlreadyPlaying, which either reports
 * a running routine or hands off to performPlay. performPlay builds a PlayRequest, gets a flow
 * from commandSender and either waits for its first response or collects it in the background,
 * always under withLockByConnectionScope. Non-fatal failures become PlayResult.Failure, while
 * fatal throwables are rethrown. Each decision reads the current value of
 * deviceStateEmitter.combinedState at call time.
 */
package co.vallenor.rest.usecase.device

import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.common.ResettableScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.PausedSoundRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.rest.usecase.AllowStopDefaults
import co.vallenor.util.extensions.isFatal
import app.flow.timeout.normalizeFailure
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import app.bluetooth.protocol.SuccessResponse
import k5.PlayRequest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

/**
 * Holds no mutable fields of its own, so two calls can differ only through the device state, the
 * repositories or the connection scope.
 */
public class PlayContent(
    private val amplify: Amplify,
    private val superContentRepository: SuperContentRepository,
    private val pausedSoundRepository: PausedSoundRepository,
    private val contentRepository: ContentRepository,
    private val product: HBProduct,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val commandSender: CommandFlowSource,
    private val connectionScope: ResettableScope,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {

    /**
     * Read freshly on each access, and used only after a successful play that included a sound.
     */
    private val isPauseUnsupported: Boolean
        get() = deviceStateEmitter.combinedState.value.pausedState == PausedState.Unsupported

    private fun unableToPlayContentMessage(contentId: Long): String =
        "Unable to play content with ID: [$contentId]"

    private fun successContentMessage(
        contentType: String,
        contentInfo: Content2,
    ): String =
        "Success! Playing $contentType ${contentInfo.name} (ID: [${ContentIdConverter.toLong(contentInfo.contentId)}])"

    /**
     * Failures, including unknown ids, are logged and become PlayResult.Failure, while fatal
     * throwables are rethrown. A Routine or Failure from playIfNotAlreadyPlaying is returned as
     * is; otherwise a found item yields Success carrying its own id.
     */
    public suspend fun playContent(
        contentId: Long,
        intensity: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: AllowStop? = null,
    ): PlayResult = runCatching {
        // In the non-superIot branch, an item that is not a Content2 fails the cast and ends in
        // the same throw as a missing id; that exception is caught by runCatching and becomes
        // PlayResult.Failure.
        val contentInfo: Content2 = if (product.superIot) {
            superContentRepository.getContentOfType(ContentId.HatchContentId(contentId), Content2::class, null)
        } else {
            contentRepository.getContent(contentId) as? Content2
        }
            ?: throw IllegalArgumentException("Content with id [$contentId] not found")

        // For a SoundContent2 with intensity 40, soundContent and volume are 40-bearing while
        // colorContent and brightness stay null, so performPlay builds a sound-only request.
        val colorContent = contentInfo as? ColorItem
        val soundContent = contentInfo as? SoundContent2
        // The intensity is the volume for a sound and the brightness for a color
        val volume = if (contentInfo is SoundContent2) intensity else null
        val brightness = if (contentInfo is ColorItem) intensity else null

        // The return inside let leaves playContent itself, skipping fold and its success log, so a
        // Routine or Failure reaches the caller untouched; a Success here is dropped and rebuilt
        // from contentInfo below.
        playIfNotAlreadyPlaying(colorContent, soundContent, volume, brightness, awaitMatching, allowStop)
            .let { if (it !is PlayResult.Success) return it }
        contentInfo
    }.normalizeFailure()
        .onFailure { throwable -> if (throwable.isFatal()) throw throwable }
        .fold(
            onSuccess = { contentInfo ->
                val type = when (contentInfo) {
                    is SoundContent2 -> "Sound"
                    is ColorItem -> "Color"
                }

                AppLogger.logInfo { successContentMessage(type, contentInfo) }

                val soundId = (contentInfo as? SoundContent2)?.contentId?.let { ContentIdConverter.toLong(it) }
                val colorId = (contentInfo as? ColorItem)?.contentId?.let { ContentIdConverter.toLong(it) }
                PlayResult.Success(soundId, colorId)
            },
            onFailure = { throwable ->
                AppLogger.logException(throwable) { unableToPlayContentMessage(contentId) }
                PlayResult.Failure
            },
        )

    private fun successSoundAndColorMessage(
        soundId: Long?,
        colorId: Long?,
    ): String =
        "Success! Playing sound ID: [$soundId] and color ID: [$colorId]"

    private fun failureSoundAndColorMessage(
        soundId: Long?,
        colorId: Long?,
    ): String =
        "Unable to play sound ID: [$soundId] and color ID: [$colorId]"

    /**
     * Unlike playContent, the lookups and the require run outside any runCatching, so repository
     * exceptions and the require failure propagate to the caller. A given id that is not found, or
     * has the wrong type, just becomes null; with colorId 5 found and soundId 9 missing, only the
     * color plays.
     */
    public suspend fun playColorAndSound(
        colorId: Long?,
        soundId: Long?,
        volume: Int? = null,
        brightness: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: AllowStop? = null,
    ): PlayResult {
        val colorResult = if (colorId != null) {
            if (product.superIot) {
                superContentRepository.getContentOfType(ContentId.HatchContentId(colorId), ColorItem::class, null)
            } else {
                contentRepository.getContent(colorId) as? ColorItem
            }
        } else {
            null
        }

        val soundResult = if (soundId != null) {
            if (product.superIot) {
                superContentRepository.getContentOfType(ContentId.HatchContentId(soundId), SoundContent2::class, null)
            } else {
                contentRepository.getContent(soundId) as? SoundContent2
            }
        } else {
            null
        }

        // Throws IllegalArgumentException also when both ids are null, since neither lookup then
        // runs.
        require(colorResult != null || soundResult != null) { "Either color($colorId) or sound($soundId) need to be found but neither were" }

        return playIfNotAlreadyPlaying(colorResult, soundResult, volume, brightness, awaitMatching, allowStop)
    }

    private suspend fun playIfNotAlreadyPlaying(
        colorContent: ColorItem?,
        soundContent: SoundContent2?,
        volume: Int?,
        brightness: Int?,
        awaitMatching: Boolean,
        allowStop: AllowStop?,
    ): PlayResult {
        // A null streamState skips the routine check entirely and goes straight to performPlay.
        val connectedDeviceState =
            deviceStateEmitter.combinedState.value.streamState
        // A running routine that the rule allows to stop is reported instead of playing
        val routine = connectedDeviceState?.routine?.takeIf {
            // The product default is computed only when a routine is present and no explicit rule
            // was passed.
            val allowToStop = allowStop ?: AllowStopDefaults.of(product)
            allowToStop.allow(it)
        }
        // If there is no routine, or the rule refuses it, nothing is reported and the request is
        // played.
        return routine?.let { PlayResult.Routine(it) } ?: performPlay(colorContent, soundContent, volume, brightness, awaitMatching)
    }

    private suspend fun performPlay(
        colorContent: ColorItem?,
        soundContent: SoundContent2?,
        volume: Int?,
        brightness: Int?,
        awaitMatching: Boolean,
    ): PlayResult {
        // Computed before runCatching so the success and failure logs in fold can use them; either
        // may be null.
        val soundId = soundContent?.contentId?.let(ContentIdConverter::toLong)
        val colorId = colorContent?.contentId?.let(ContentIdConverter::toLong)
        return runCatching {
            // Fires the analytics event whenever the current playing state is anything other than
            // DeviceStateOff.
            if (deviceStateEmitter.combinedState.value.playingState !is DeviceState.DeviceStateOff) {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            }
            val playRequest =
                PlayRequest(
                    soundContent = soundContent,
                    volume = volume,
                    sound2 = soundContent?.let { ContentIdConverter.toLightDuration(it) },
                    color = colorContent?.let { PlayRequest.ColorSource.Color(it) },
                    brightness = brightness,
                )
            val flow = commandSender.send(playRequest)
            // With awaitMatching, the caller suspends while holding the connection lock until the
            // first emission; if the flow completes without one, first throws
            // NoSuchElementException and the call ends as Failure.
            val success = if (awaitMatching) {
                // Wait for the first response and check whether the command succeeded
                withLockByConnectionScope.withLock {
                    // Only the first emission counts. Anything that is not a successful
                    // SuccessResponse gives false.
                    flow.first().let { it is SuccessResponse && it.success }
                }
            } else {
                // Send in the background; failures are only logged
                connectionScope.launch {
                    // The launched job's outcome is never observed by this method; its lock is
                    // taken inside the job, so it may run after performPlay has already returned.
                    withLockByConnectionScope.withLock {
                        flow
                            .catch { throwable ->
                                AppLogger.logException(throwable) { failureSoundAndColorMessage(soundId, colorId) }
                            }
                            .collect()
                    }
                }
                // Since true is set without waiting, the check below always passes on this path
                // and Success only means the background job was started.
                true
            }
            // A false result throws IllegalStateException carrying the failure message, which
            // runCatching turns into the onFailure branch and PlayResult.Failure.
            check(success) { failureSoundAndColorMessage(soundId, colorId) }
            return@runCatching success
        }.normalizeFailure()
            .onFailure { throwable -> if (throwable.isFatal()) throw throwable }
            .fold(
                onSuccess = {
                    AppLogger.logInfo { successSoundAndColorMessage(soundId, colorId) }
                    if (soundContent != null && isPauseUnsupported) {
                        // Non-fatal errors from clearing are dropped and do not change the Success
                        // result, while fatal ones are rethrown out of performPlay.
                        runCatching { pausedSoundRepository.clearPausedSounds() }
                            .normalizeFailure()
                            .onFailure { throwable -> if (throwable.isFatal()) throw throwable }
                    }
                    PlayResult.Success(soundId, colorId)
                },
                onFailure = { throwable ->
                    AppLogger.logException(throwable) { failureSoundAndColorMessage(soundId, colorId) }
                    PlayResult.Failure
                },
            )
    }
}
