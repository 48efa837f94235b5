/*
 * Looks up sound or color content by ID and sends it to the device as one sound-and-light command,
 * unless a routine is playing and the stop rule returns true for it. playContent and playByIds
 * fetch content from the product data source when product.superIot is set, or from the content
 * library otherwise, then both go through findMatchOrPerform, which checks the current device
 * state, and performPlay, which builds and sends the command flow. In playContent and performPlay,
 * failures other than real cancellations are logged and reported as PlayState.Idle, and a
 * successful play clears paused sounds.
 */
package app.content.playback

import app.api.ContentLibraryRepository
import app.api.ProductDataSource
import app.api.SoundRepository
import app.bluetooth.protocol.SoundLightRequest
import app.bluetooth.protocol.SuccessResponse2
import app.common.ResettableScope
import app.di4.StopRule
import app.di4.defaultAllowStop
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.intrinsicDefaultDuration
import co.vallenor.rest.domain.model.resolvedHatchId
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Play a given content by its ID
 */
internal class PlayContent(
    private val superContentRepository: ProductDataSource,
    private val pausedSoundRepository: SoundRepository,
    private val contentRepository: ContentLibraryRepository,
    private val product: Product,
    private val deviceStateEmitter: DeviceState,
    private val commandSender: CommandFlowSource,
    private val connectionScope: ResettableScope,
    private val withLockByConnectionScope: TimedExecutor,
) {
   /**
    * Plays a single item: a sound gets intensity as its volume, a color gets it as its brightness,
    * and the other side of the request is sent as null.
    */
   suspend fun playContent(
        contentId: Long,
        intensity: Int? = null,
        awaitMatching: Boolean = false,
        @Suppress("OVERRIDE_DEPRECATION")
        allowStop: StopRule? = null,
    ): PlayState {
        // These are declared outside runCatching so the final Success can report the played ID;
        // only one of them is ever assigned, so the other ID in the result stays null.
        var color: ColorItem? = null
        var sound: SoundContent2? = null
        val result = runCatching {
            val content = if (product.superIot) {
                superContentRepository.getContentOfType(ContentId.HatchContentId(contentId), Content2::class)
            } else {
                // A result that is not a Content2 becomes null and is handled as not found.
                contentRepository.getContentById(contentId) as? Content2
            }

            when (content) {
                is SoundContent2 -> {
                    sound = content
                    // runCatching is inline, so this return leaves playContent itself, and
                    // RoutineIsPlaying or Idle is returned without the success log or clearing
                    // paused sounds.
                    findMatchOrPerform(color, sound, volume = intensity,
                        awaitMatching = awaitMatching, allowStop = allowStop)
                        .let { if (it !is PlayState.Success) return it }
                    content
                }

                is ColorItem -> {
                    color = content
                    findMatchOrPerform(color, sound, brightness = intensity,
                        awaitMatching = awaitMatching, allowStop = allowStop)
                        .let { if (it !is PlayState.Success) return it }
                    content
                }

                null -> {
                    // Thrown inside runCatching, so a missing ID is logged at debug level and ends
                    // as PlayState.Idle rather than reaching the caller.
                    throw  IllegalArgumentException("Content with id [$contentId] not found")
                }
            }
        }.normalizeFailure()
        // Only real cancellations propagate; any other failure is logged and reported as idle
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        val content: Content2 = result.getOrElse { t ->
            LoggerHolder.instance.logDebug(t) { "Unable to play content with ID: [$contentId]" }
            return PlayState.Idle
        }

        LoggerHolder.instance.logInfo {
            // No else branch is needed because SoundContent2 and ColorItem cover every
            // Content2.
            val type = when (content) {
                is SoundContent2 -> "Sound"
                is ColorItem -> "Color"
            }
            "Success! Playing $type ${content.title} (ID: [${content.contentId.resolvedHatchId()}])"
        }

        // Runs for color content as well as sound, and a failure here other than a real
        // cancellation is dropped, so the result is still Success.
        runCatching { pausedSoundRepository.clearPausedSounds() }
            .normalizeFailure()
            .exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        return PlayState.Success(sound?.contentId?.resolvedHatchId(), color?.contentId?.resolvedHatchId())
    }

    /**
     * Plays specific color/sound provided.
     * @param colorId The ID of the content based from the ColorItem Content
     * @param soundId The ID of the content based from the SoundContent Content
     * @param volume Volume level of the playing sound
     * @param brightness Brightness of the playing color
     * @param awaitMatching Waits for the device's response to the play command instead of sending it in the background
     * @param allowStop Decides whether a currently playing routine may be stopped; the product's default rule when null
     */
    suspend fun playByIds(
        colorId: Long?,
        soundId: Long?,
        volume: Int? = null,
        brightness: Int? = null,
        awaitMatching: Boolean = false,
        @Suppress("OVERRIDE_DEPRECATION")
        allowStop: StopRule? = null,
    ): PlayState {
        // The as? cast turns an item of the wrong type into null, for example a colorId that names
        // a sound gives a null color; exceptions from either repository are not caught here and
        // reach the caller.
        val color = colorId?.let { id ->
            if (product.superIot) {
                superContentRepository.getContentOfType(ContentId.HatchContentId(id), ColorItem::class)
            } else {
                contentRepository.getContentById(id)
            } as? ColorItem
        }
        val sound = soundId?.let { id ->
            if (product.superIot) {
                superContentRepository.getContentOfType(ContentId.HatchContentId(id), SoundContent2::class)
            } else {
                contentRepository.getContentById(id)
            } as? SoundContent2
        }
        // Throws IllegalArgumentException to the caller when neither item is found; if only one is
        // found, the other is sent as null.
        require(color != null || sound != null) { "Either color($colorId) or sound($soundId) need to be found but neither were" }
        return findMatchOrPerform(color, sound, volume, brightness, awaitMatching, allowStop)
    }

    /**
     * Reads a single snapshot of combinedState.value and does not wait for the state to change.
     */
    @Suppress("DEPRECATION")
    private suspend fun findMatchOrPerform(
        color: ColorItem?,
        sound: SoundContent2?,
        volume: Int? = null,
        brightness: Int? = null,
        awaitMatching: Boolean,
        allowStop: StopRule?,
    ): PlayState {
        val playingRoutine = deviceStateEmitter.combinedState.value.playingRoutine?.routine

        // An explicit allowStop takes precedence over the product's default rule.
        val shouldStopActiveRoutine = playingRoutine != null &&
            (allowStop ?: product.defaultAllowStop()).shouldStop(playingRoutine)

        // Playback goes ahead when no routine is playing or shouldStop returns false; when it
        // returns true, nothing is sent and RoutineIsPlaying is returned.
        return if (playingRoutine == null || !shouldStopActiveRoutine) {
            performPlay(color, sound, volume, brightness, awaitMatching)
        } else {
            PlayState.RoutineIsPlaying(playingRoutine)
        }
    }

    private suspend fun performPlay(
        color: ColorItem?,
        sound: SoundContent2?,
        volume: Int? = null,
        brightness: Int? = null,
        awaitMatching: Boolean,
    ): PlayState {
        // Computed before sending so the same IDs appear in the logs and in the Success result.
        val soundId = sound?.contentId?.resolvedHatchId()
        val colorId = color?.contentId?.resolvedHatchId()
        val result = runCatching {
            // The request carries the sound's intrinsic default duration and the color wrapped as
            // FrameColor.Content; any absent side is null.
            val flow = commandSender.createCommandRequestFlow(
                SoundLightRequest(sound, volume, sound?.intrinsicDefaultDuration(),
                    color?.let { SoundLightRequest.FrameColor.Content(it) }, brightness))

            // In this branch the launch returns at once and played is true, so Success is reported
            // before the device answers, and errors from the flow are only logged.
            if (!awaitMatching) {
                connectionScope.launch {
                    withLockByConnectionScope.runSuspend {
                        flow.catch { t ->
                            LoggerHolder.instance.logDebug(t) { "Unable to play sound ID: [$soundId] and color ID: [$colorId]" }
                        }.collect()
                    }
                }
                true
            } else {
                withLockByConnectionScope.runSuspend {
                    // Only a SuccessResponse2 with success set counts as played; any other first
                    // response gives false, and a flow that completes without emitting makes
                    // first() throw, which ends as Idle.
                    flow.first().let { it is SuccessResponse2 && it.success }
                }
            }
        }.normalizeFailure()
        // Real cancellations are rethrown so the caller's coroutine stops; every other failure
        // falls through to the logged Idle below.
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        val played = result.getOrElse { t ->
            LoggerHolder.instance.logDebug(t) { "Unable to play sound ID: [$soundId] and color ID: [$colorId]" }
            return PlayState.Idle
        }
        // A negative device response returns Idle without logging success or clearing paused
        // sounds.
        if (!played) return PlayState.Idle

        LoggerHolder.instance.logInfo { "Success! Playing sound ID: [$soundId] and color ID: [$colorId]" }

        // Paused sounds are cleared only when a sound was part of the request.
        if (sound != null) {
            runCatching { pausedSoundRepository.clearPausedSounds() }
                .normalizeFailure()
                .exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        }
        return PlayState.Success(soundId, colorId)
    }
}
