/*
 * Sends a color, and optionally a reset to the default sound, to a device as one sound-light
 * command. Both public entry points call playInternal. It first checks whether the currently
 * playing routine should block the request, then looks up the color item and, if asked, the
 * default sound. requestPlayForResult then builds the request and either waits for the first
 * response under the connection lock or starts collection in the connection scope and reports
 * success at once. Failures are logged and turned into Ignored.
 */
package app.content.playback

import app.api.ProductDataSource
import app.bluetooth.protocol.SoundLightRequest.FrameColor
import app.bluetooth.protocol.SoundLightRequest
import app.bluetooth.protocol.SuccessResponse2
import app.common.ResettableScope
import app.common.RGBColor
import app.device3.TimedExecutor
import app.di4.StopRule
import app.di4.defaultAllowStop
import app.lighting.orDefault
import app.logging.LoggerHolder
import co.vallenor.util.extensions.rethrowCancellation
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class PlayColor(
    private val superContentRepository: ProductDataSource,
    private val product: Product,
    private val deviceStateEmitter: DeviceState,
    private val commandSender: CommandFlowSource,
    private val connectionScope: ResettableScope,
    private val withLockByConnectionScope: TimedExecutor
) {

    /**
     * Ignored covers both a failed lookup or send and a response that reports no success.
     * RoutineIsPlaying echoes the request arguments back to the caller.
     */
    sealed class PlayResult {
        object Ignored : PlayResult()

        data class Success(
            val contentItemId: ContentId,
            val contentTitle: String?
        ) : PlayResult()

        data class RoutineIsPlaying(
            val contentId: ContentId,
            val intensity: Int?,
            val awaitMatching: Boolean
        ) : PlayResult()
    }

    suspend fun play(
        contentId: Long,
        intensity: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: StopRule? = null,
        resetSound: Boolean = false
    ): PlayResult = playInternal(contentId, null, null, awaitMatching, allowStop, intensity, resetSound)

    /**
     * RGB requests go through the same lookup with a fixed content id, so that id must resolve to
     * a ColorItem. The rgb and white values take effect only when it is a CustomColor. Converting
     * white to UShort wraps negative values, so -1 becomes 65535.
     */
    suspend fun playRgb(
        rgbColor: RGBColor,
        white: Short,
        intensity: Int? = null,
        awaitMatching: Boolean = false,
        allowStop: StopRule? = null,
        resetSound: Boolean = false
    ): PlayResult = playInternal(9999L, rgbColor, white.toUShort(), awaitMatching, allowStop, intensity, resetSound)


    private suspend fun playInternal(
        contentId: Long,
        rgbColor: RGBColor?,
        white: UShort?,
        awaitMatching: Boolean,
        allowStop: StopRule?,
        intensity: Int?,
        resetSound: Boolean
    ): PlayResult {
        val stopRule = allowStop ?: product.defaultAllowStop()
        // This reads the current state snapshot once. If stopRule.shouldStop returns true for the
        // playing routine, nothing is sent to the device.
        val playingRoutine = deviceStateEmitter.combinedState.value.playingRoutine
        if(playingRoutine != null && stopRule.shouldStop(playingRoutine.routine)) {
            return PlayResult.RoutineIsPlaying(
                contentId = ContentId.HatchContentId(contentId),
                intensity = intensity,
                awaitMatching = awaitMatching
            )
        }
        // The title is kept outside runCatching so the success branch can report it.
        var label: String? = null
        // Exceptions from the lookups, the requireNotNull checks and the awaited send are caught
        // here. The result passes through rethrowCancellation before the fold, and any failure
        // that reaches onFailure becomes Ignored.
        return runCatching {
            val colorContent = requireNotNull(
                superContentRepository.getContentOfType(ContentId.HatchContentId(contentId), ColorItem::class)
            ) { "Expected color content not found with id $contentId" }
            // When resetSound is set, the default sound content is sent alongside the color. If
            // that content is missing, the call throws and the result is Ignored.
            val noSound = if(resetSound) {
                    requireNotNull(
                    superContentRepository.getContentOfType(SoundContent2.defaultContentId(), SoundContent2::class)
                ) { "No Sound expected" }
            } else null
            label = colorContent.title

            requestPlayForResult(
                noSound = noSound,
                colorContent = colorContent,
                rgbColor = rgbColor,
                white = white,
                intensity = intensity,
                awaitMatching = awaitMatching,
                contentId = contentId
            )
        }.rethrowCancellation().fold(
            onSuccess = { played ->
                if (!played) return@fold PlayResult.Ignored
                PlayResult.Success(
                    contentItemId = ContentId.HatchContentId(contentId),
                    contentTitle = label
                )
            },
            onFailure = {
                LoggerHolder.logDebug(it) { "Unable to play contentId: $contentId" }
                PlayResult.Ignored
            }
        )
    }

    private suspend fun requestPlayForResult(
        noSound: SoundContent2?,
        colorContent: ColorItem,
        rgbColor: RGBColor?,
        white: UShort?,
        intensity: Int?,
        awaitMatching: Boolean,
        contentId: Long
    ): Boolean {
        // The rgb and white values only apply to CustomColor. Without them, RGBColor() and the
        // white default are used.
        val frameColor = when (colorContent) {
            is ColorItem.Color2,
            is ColorItem.ColorSeries,
            is ColorItem.NoColor -> FrameColor.Content(colorContent)

            is ColorItem.CustomColor -> FrameColor.Custom(
                rgbColor ?: RGBColor(),
                white.orDefault()
            )
        }

        val soundLightRequest = SoundLightRequest(
            soundContent = noSound,
            color = frameColor,
            intensity = intensity
        )
        val playColorFlow = commandSender.createCommandRequestFlow(soundLightRequest)

        // With awaitMatching, the connection lock is held until the flow's first emission. Only a
        // SuccessResponse2 whose success is true counts as played. If the flow completes without
        // emitting, first() throws, and playInternal maps that to Ignored.
        return if (awaitMatching) {
            withLockByConnectionScope.runSuspend {
                when (val response = playColorFlow.first()) {
                    is SuccessResponse2 -> response.success
                    else -> { false }
                }
            }
        } else {
            // Without awaitMatching, the command runs later in the connection scope, still
            // serialized by the lock. Its errors are only logged, and true is returned before the
            // device answers.
            connectionScope.launch {
                withLockByConnectionScope.runSuspend {
                    playColorFlow.catch {
                        LoggerHolder.logDebug(it) { "Unable to play contentId: $contentId" }
                    }.collect()
                }
            }
            true
        }
    }
}
