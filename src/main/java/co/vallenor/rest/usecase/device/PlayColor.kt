/*
 * Turns a request to play a stored color, or a custom RGB plus white value, into a play command
 * for the connected device. Both public entry points feed playInternal, which first checks the
 * current stream state against the stop policy and returns RoutineIsPlaying without sending
 * anything when that check passes. Otherwise it loads the color content, and optionally the sound
 * reset, from the repository. It then hands them to requestPlayForResult, which builds the
 * payload, sends it and reads replies under the connection-scoped lock, either awaiting the first
 * reply or collecting in a job on connectionScope.
 */
package co.vallenor.rest.usecase.device

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.rest.usecase.AllowStopDefaults
import co.vallenor.util.extensions.checked
import app.routine4.CommandFlowSource
import app.common.RGBColor
import app.common.ResettableScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import app.bluetooth.protocol.SuccessResponse
import message.PlayRequest
import message.ResponsePayload
import extensions.orZero

class PlayColor(
    private val amplify: Amplify,
    private val superContentRepository: SuperContentRepository,
    private val product: HBProduct,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val commandSender: CommandFlowSource,
    private val connectionScope: ResettableScope,
    private val withLockByConnectionScope: WithLockByConnectionScope
) {

    /**
     * RoutineIsPlaying keeps the original request arguments, but its fields are private, so
     * callers can only tell results apart by type and equality.
     */
    sealed class PlayResult {
        data class RoutineIsPlaying(
            private val contentId: ContentId,
            private val intensity: Int?,
            private val awaitMatching: Boolean
        ) : PlayResult()

        data class Success(private val contentItemId: ContentId, private val contentTitle: String?) : PlayResult()
        object Failed : PlayResult()
    }

    /**
     * Passes null for rgbColor and white, so the content found in the repository decides the
     * color.
     */
    suspend fun play(
        contentId: Long,
        intensity: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: AllowStop? = null,
        resetSound: Boolean = false
    ): PlayResult = playInternal(
        contentId = contentId,
        rgbColor = null,
        white = null,
        awaitMatching = awaitMatching,
        allowStop = allowStop,
        intensity = intensity,
        resetSound = resetSound
    )

    /**
     * The Short-to-UShort conversion keeps the bits, so a negative white such as -1 arrives as
     * 65535.
     */
    suspend fun playColor(
        rgbColor: RGBColor,
        white: Short,
        intensity: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: AllowStop? = null,
        resetSound: Boolean = false
    ): PlayResult = playInternal(
        // Custom colors are played under a fixed content id
        contentId = 9999L,
        rgbColor = rgbColor,
        white = white.toUShort(),
        awaitMatching = awaitMatching,
        allowStop = allowStop,
        intensity = intensity,
        resetSound = resetSound
    )

    private suspend fun playInternal(
        contentId: Long,
        rgbColor: RGBColor?,
        white: UShort?,
        awaitMatching: Boolean,
        allowStop: AllowStop?,
        intensity: Int?,
        resetSound: Boolean
    ): PlayResult {
        // A null allowStop falls back to the defaults derived from the product.
        val localAllowStop = allowStop ?: AllowStopDefaults.from(product)
        // This reads a single snapshot of the state flow, so the state can change between this
        // check and the send below.
        val currentState = deviceStateEmitter.combinedState.value.streamState
        // When the stream is connected and the policy reports that this device can be stopped, no
        // request is sent and the caller gets the arguments back as RoutineIsPlaying.
        if (currentState is DeviceState.ConnectedDeviceState &&
            localAllowStop.canStop(currentState.deviceName)
        ) {
            return PlayResult.RoutineIsPlaying(
                contentId = ContentId.HatchContentId(contentId),
                intensity = intensity,
                awaitMatching = awaitMatching
            )
        }
        // This is declared outside runCatching so the success branch can read the title set inside
        // the block.
        var contentTitle: String? = null
        // Any failure, including missing content, is logged and reported as PlayResult.Failed
        return runCatching {
            // A null lookup result becomes an IllegalArgumentException, which ends the block and
            // yields Failed.
            val colorContent: ColorItem = superContentRepository
                .getContentOfType(
                    contentItemId = ContentId.HatchContentId(contentId),
                    contentClass = ColorItem::class,
                    null
                )
                ?: throw IllegalArgumentException("Expected color content not found with id $contentId")

            // With resetSound the reset sound is required; if it is missing, the play request is
            // never sent.
            val soundContent = if (resetSound) {
                superContentRepository
                    .getContentOfType(
                        contentItemId = SoundContent2.soundResetId,
                        contentClass = SoundContent2::class,
                        null
                    )
                    ?: throw IllegalArgumentException("No Sound expected")
            } else {
                null
            }

            // The event fires whenever playingState is anything other than DeviceStateOff, and
            // this happens before the play request is sent.
            if (deviceStateEmitter.combinedState.value.playingState !is DeviceState.DeviceStateOff) {
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
            }

            contentTitle = colorContent.title

            // The Boolean returned here becomes the runCatching value: true maps to Success and
            // false maps to Failed.
            requestPlayForResult(
                soundContent,
                colorContent,
                rgbColor,
                white,
                intensity,
                awaitMatching,
                contentId
            )
        }.checked().fold(
            onSuccess = { played ->
                if (played) {
                    PlayResult.Success(
                        contentItemId = ContentId.HatchContentId(contentId),
                        contentTitle = contentTitle
                    )
                } else {
                    PlayResult.Failed
                }
            },
            onFailure = { failure ->
                AppLogger.e(failure) { "Unable to play contentId: $contentId" }
                PlayResult.Failed
            }
        )
    }

    /**
     * Sends the play request. Without [awaitMatching] the response is collected in the background
     * and `true` is returned right away.
     */
    private suspend fun requestPlayForResult(
        noSound: SoundContent2?,
        colorContent: ColorItem,
        rgbColor: RGBColor?,
        white: UShort?,
        intensity: Int?,
        awaitMatching: Boolean,
        contentId: Long
    ): Boolean {
        // Only ContentSizedColor carries raw color. Without rgbColor it sends default
        // RGBColor, and without white it sends zero, as when play() resolves to such content.
        val playPayload = when (colorContent) {
            is ColorItem.ColorSeries,
            is ColorItem.NoColor,
            is ColorItem.DefaultColor -> PlayRequest.Payload.Content(content = colorContent)
            is ColorItem.ContentSizedColor -> PlayRequest.Payload.Rgb(
                rgb = rgbColor ?: RGBColor(),
                whiteEncoding = white.orZero()
            )
        }
        // The returned flow is read only below, either inline under the lock or inside the
        // launched job.
        val messageFlow: Flow<ResponsePayload> = commandSender.send(
            request = PlayRequest(
                sound = noSound,
                payload = playPayload,
                intensity = intensity
            )
        )
        // first() takes only the first reply, and a flow that completes with no reply throws
        // NoSuchElementException, which playInternal turns into Failed.
        return if (awaitMatching) {
            withLockByConnectionScope {
                // Any response other than a successful SuccessResponse yields false.
                val response = messageFlow.first()
                response is SuccessResponse && response.success
            }
        } else {
            // The job runs in connectionScope, so it can outlive this call; flow errors are only
            // logged there and never reach the caller.
            connectionScope.launch {
                withLockByConnectionScope {
                    messageFlow.catch { e ->
                        AppLogger.e(throwable = e) { "Unable to play contentId: $contentId" }
                    }.collect()
                }
            }
            // True is returned before any reply arrives, so Success here means only that the
            // request was handed off.
            true
        }
    }
}
