/*
 * Plays a stored sound on the connected device by loading the sound content, building a
 * sound-and-light request and sending it through a command flow. playSound returns early, without
 * sending anything, when the current device state shows a playing routine that the stop rule
 * accepts. Otherwise it loads the content, and the default color if one is requested, then calls
 * sendPlayRequestCommand. Any exception that remains after rethrowIfError is logged and turned
 * into Failed. sendPlayRequestCommand either waits for the first response under the timed executor
 * or launches collection in the connection scope and reports true at once.
 */
package app.content.playback

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.intrinsicDefaultDuration
import app.routine4.CommandFlowSource
import app.common.ResettableScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.device3.TimedExecutor
import app.logging.LoggerHolder
import app.bluetooth.protocol.SoundLightRequest
import app.bluetooth.protocol.SuccessResponse2
import app.api.ProductDataSource
import app.api.SoundRepository
import app.di4.StopRule
import app.flow.timeout.rethrowIfError

open class SetSound(
    private val superContentRepository: ProductDataSource,
    private val pausedSoundRepository: SoundRepository,
    private val deviceStateEmitter: DeviceState,
    private val commandSender: CommandFlowSource,
    private val connectionScope: ResettableScope,
    private val withLockByConnectionScope: TimedExecutor,
) {

    sealed class PlayResult {
        data class Success(val contentItemId: ContentId, val contentTitle: String?) : PlayResult()
        /**
         * Echoes the request arguments unchanged, since nothing was sent.
         */
        data class RoutineIsPlaying(val contentId: ContentId, val volume: Int?, val awaitMatching: Boolean) : PlayResult()
        object Failed : PlayResult()
    }

    /**
     * Sends nothing and returns [PlayResult.RoutineIsPlaying] when the playing routine matches [allowStop].
     */
    protected suspend fun playSound(
        allowStop: StopRule,
        contentId: ContentId,
        volume: Int?,
        awaitMatching: Boolean,
        clearPausedSound: Boolean,
        resetColor: Boolean = false,
    ): PlayResult {
        // Reads the current combined state value once rather than waiting for a change.
        if (deviceStateEmitter.combinedState.value.playingRoutine?.takeIf { allowStop.shouldStop(it.routine) } != null) {
            return PlayResult.RoutineIsPlaying(contentId, volume, awaitMatching)
        }
        // Declared outside runCatching so the title is still available after the block; it stays
        // null only on paths that end in Failed.
        var title: String? = null
        val result = runCatching {
            val soundContent: SoundContent2? =
                superContentRepository.getContentOfType(
                    contentId,
                    SoundContent2::class,
                )
            // A missing item throws here, inside runCatching, so the method ends in Failed before
            // any command is built.
            requireNotNull(soundContent) { "Expected content not found with id $contentId" }
            // When resetColor is true, a missing default color also fails the whole play before
            // anything is sent.
            val defaultColor = if (resetColor) {
                superContentRepository.getContentOfType(
                    ColorItem.defaultContentId(),
                    ColorItem::class,
                ).also {
                    requireNotNull(it) { "No Color expected" }
                }
            } else {
                null
            }
            title = soundContent.title
            sendPlayRequestCommand(
                soundContent = soundContent,
                volume = volume,
                noColor = defaultColor,
                awaitMatching = awaitMatching,
                contentId = contentId
            )
        }
        val checkedResult = result.rethrowIfError()
        checkedResult.exceptionOrNull()?.let {
            LoggerHolder.logDebug(it) { "Unable to play contentId: $contentId" }
            return PlayResult.Failed
        }
        // A false response means the device refused the play. Paused sounds are cleared only when
        // the play was confirmed (or queued) and the caller asked for it.
        if (!checkedResult.getOrThrow()) return PlayResult.Failed
        if (!clearPausedSound) {
            return PlayResult.Success(contentId, title)
        }

        // A failure to clear paused sounds is only logged, and the play is still reported as
        // Success.
        val clearResult = runCatching { pausedSoundRepository.clearPausedSounds() }
        clearResult.rethrowIfError().exceptionOrNull()?.let {
            LoggerHolder.logDebug(it) { "Unable to clear paused sounds after playing contentId: $contentId" }
        }
        return PlayResult.Success(contentId, title)
    }

    private suspend fun sendPlayRequestCommand(
        soundContent: SoundContent2,
        volume: Int?,
        noColor: ColorItem?,
        awaitMatching: Boolean,
        contentId: ContentId,
    ): Boolean {
        val duration =
            soundContent.intrinsicDefaultDuration()
        // With no color item, the request is sent with a null frame color.
        val frameColor =
            noColor?.let { SoundLightRequest.FrameColor.Content(it) }

        val responseFlow = commandSender.createCommandRequestFlow(
            SoundLightRequest(
                soundContent = soundContent,
                volume = volume,
                duration = duration,
                color = frameColor,
            )
        )

        // In this branch the device's reply decides the result: a response that is not
        // SuccessResponse2 counts as false.
        if (awaitMatching) {
            return withLockByConnectionScope.runSuspend {
                val response = responseFlow.first()
                (response as? SuccessResponse2)?.success ?: false
            }
        } else {
            // In this branch errors in the response flow are only logged and never reach the
            // caller.
            connectionScope.launch {
                withLockByConnectionScope.runSuspend {
                    responseFlow
                        .catch {
                            LoggerHolder.logDebug(it) { "Unable to play contentId: $contentId" }
                        }
                        .collect()
                }
            }
            // True is returned before any response arrives, so playSound reports Success and may
            // clear paused sounds before the device confirms the play.
            return true
        }
    }
}
