/*
 * Plays a sound content item on a connected device and reports the outcome as a PlayResult.
 * playSound first checks the current stream state against the AllowStop policy, then looks up the
 * content, may fire a tracking event and hands the request to sendPlayRequestCommand. That helper
 * either waits for the device's answer under the connection lock or launches the send in the
 * connection scope and reports success at once. After a successful play, stored paused sounds can
 * be cleared when the device does not support a paused state.
 */
package co.vallenor.rest.usecase.device

import com.lornerel.rest.util.RHBPromptInteractionEvent
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ZalteLioType
import co.vallenor.rest.domain.model.contentId
import co.vallenor.rest.domain.repository.PausedSoundRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.util.extensions.rethrowCancellation
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import app.common.ResettableScope
import app.bluetooth.protocol.SuccessResponse
import command.PlayRequest
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.AppLogger

open class SetSound(
    private val amplify: Amplify,
    private val superContentRepository: SuperContentRepository,
    private val pausedSoundRepository: PausedSoundRepository,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val commandSender: CommandFlowSource,
    private val connectionScope: ResettableScope,
    private val withLockByConnectionScope: WithLockByConnectionScope
) {

    /**
     * Reads the latest combined state value at call time rather than waiting for a new emission.
     */
    private fun isPausedStateUnsupported() =
        deviceStateEmitter.combinedState.value.pausedState == PausedState.Unsupported

    private suspend fun sendPlayRequestCommand(
        soundContent: ZalteLioType,
        volume: Int?,
        awaitMatching: Boolean,
        contentId: ContentId
    ): Boolean {
        val commandFlow = commandSender.sendCommand(
            PlayRequest(soundContent, volume, soundContent.contentId)
        )
        // Waits under the connection lock for the first response; any response that is not a
        // SuccessResponse counts as failure.
        return if (awaitMatching) {
            withLockByConnectionScope {
                when (val response = commandFlow.first()) {
                    is SuccessResponse -> response.success
                    else -> false
                }
            }
        } else {
            // Sent in the background; failures are only logged.
            connectionScope.launch {
                withLockByConnectionScope {
                    commandFlow.catch { e ->
                        AppLogger.logError(e) { "Unable to play contentId: $contentId" }
                    }.collect()
                }
            }
            // A background send always reports true here, so the caller sees Success whatever the
            // device later answers.
            true
        }
    }

    protected suspend fun playSound(
        allowStop: AllowStop,
        contentId: ContentId,
        volume: Int?,
        awaitMatching: Boolean,
        clearPausedSound: Boolean
    ): PlayResult {
        // A null stream state makes the comparison false, so playback goes ahead; only an explicit
        // true from allowStop short-circuits without sending anything.
        if (deviceStateEmitter.combinedState.value.streamState?.let {
                allowStop.allow(it.deviceName)
            } == true) return PlayResult.RoutineIsPlaying(
            contentId = contentId,
            volume = volume,
            awaitMatching = awaitMatching
        )
        // Declared outside runCatching so the title found by the lookup can be carried into
        // Success.
        var contentTitle: String? = null
        val result = runCatching {
            // A missing content item throws here, which is caught by runCatching, logged below and
            // returned as Failed.
            val soundContent = requireNotNull(
                superContentRepository.getContentOfType(contentId, ZalteLioType::class, null)
            ) { "Expected content not found with id $contentId" }
            contentTitle = soundContent.title
            // Fires the event for every playing state except DeviceStateOff, before the play
            // command is sent.
            if (deviceStateEmitter.combinedState.value.playingState !is DeviceState.DeviceStateOff) {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            }
            sendPlayRequestCommand(
                soundContent = soundContent,
                volume = volume,
                awaitMatching = awaitMatching,
                contentId = contentId
            )
        }.rethrowCancellation()
        // Lookup errors, tracking errors and errors from the awaited send all end up here as
        // Failed.
        result.exceptionOrNull()?.let { e ->
            AppLogger.logError(e) { "Unable to play contentId: $contentId" }
            return PlayResult.Failed
        }
        val isSuccess = result.getOrNull() ?: false

        // Clearing happens only after a successful play, when the caller asked for it and the
        // device reports paused state as Unsupported.
        if (isSuccess && clearPausedSound &&
            isPausedStateUnsupported()
        ) {
            // The result of this call is discarded, so a failed clear still returns Success.
            runCatching {
                pausedSoundRepository.clearPausedSounds()
            }.rethrowCancellation()
        }
        // Reached whenever no exception occurred; an unsuccessful device result yields Failed.
        return if (isSuccess) PlayResult.Success(contentId, contentTitle) else PlayResult.Failed
    }

    sealed class PlayResult {
        data class Success(
            val contentItemId: ContentId,
            val contentTitle: String?
        ) : PlayResult()

        /**
         * Carries the original arguments so a caller has everything needed to issue the same play
         * request again.
         */
        data class RoutineIsPlaying(
            val contentId: ContentId,
            val volume: Int?,
            val awaitMatching: Boolean
        ) : PlayResult()

        object Failed : PlayResult()
    }
}
