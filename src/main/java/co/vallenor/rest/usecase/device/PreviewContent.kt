/*
 * Plays a preview of a cue setup on a connected device by sending play requests. Invoke picks one
 * of two paths: a single request, or a frame-by-frame walk through a color series when neither a
 * hue nor color settings are set. Each frame reuses runNormalPreview on a copied state, sending
 * sound only with the first frame and then waiting that frame's duration. Every send and its
 * response check run inside withLockByConnectionScope's lock. onContentUpdate runs after each send
 * attempt, and cancellation is rethrown rather than logged.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import color.toNullableShort
import app.bluetooth.protocol.SuccessResponse
import command.PlayRequest
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import app.common.RGBColor
import app.common.PlaybackDuration
import logging.AppLogger
import app.routine4.CommandFlowSource

/**
 * Use case for starting the preview of a [CueSetupState]
 */
internal class PreviewContent(
    private val commandSender: CommandFlowSource,
    private val superContentRepository: SuperContentRepository,
    private val withLockByConnectionScope: WithLockByConnectionScope
) {
    suspend operator fun invoke(
        previewingContent: CueSetupState,
        onContentUpdate: suspend () -> Unit = {}
    ) {
        val colorContent = previewingContent.colorContent
        // A series is split into frames only when no hue and no settings are fixed. A series with
        // a chosen hue or settings, and every other color type, takes the single-request path.
        if (colorContent is ColorItem.ColorSeries && previewingContent.hueValue == null && previewingContent.colorSettings == null) {
            previewingContent.runColorSeriesPreview(onContentUpdate)
        } else {
            previewingContent.runNormalPreview(onContentUpdate)
        }
    }

    private suspend fun CueSetupState.runColorSeriesPreview(onContentUpdate: suspend () -> Unit) {
        // Set after the first frame's request. It silences sound on later frames and also records
        // whether any frame ran at all.
        var started = false

        runCatching {
            val colorSeries = colorContent as ColorItem.ColorSeries
            val frames = superContentRepository.splitContentIntoFrames(
                colorSeries = colorSeries,
                minimumFrameLength = 5,
                frameCount = 20
            )

            // A null frame list is treated as empty, so no request is sent and execution falls
            // through to the empty-series branch below.
            frames.orEmpty().forEach {
                val previewInfo = this.copy(
                    hueValue = it.colorValue.toUShort(),
                    colorSettings = it.colorSettings
                )

                // The returned Result is ignored, so a failed frame does not stop the loop. That
                // failure has already been logged inside runNormalPreview.
                previewInfo.runNormalPreview(onContentUpdate, skipSoundContent = started)

                started = true
                // The frame duration is read as seconds. For example, a duration of 2 waits 2000
                // ms before the next frame is sent.
                delay(
                    it.duration
                        .toDuration(DurationUnit.SECONDS)
                        .inWholeMilliseconds
                )
            }
        }.unwrapResult().onFailure {
            // cancellation must not be swallowed
            if (it.isCancellation()) throw it
        }.onFailure {
            AppLogger.e(it) { "Unable to play preview of Sound: ${soundContent?.contentId} and Color: ${colorContent?.contentId}" }
        }

        // When any frame was sent, onContentUpdate has already run once per frame. Only when no
        // frame ran is it called once here.
        if (started) return

        runCatching {
            AppLogger.e { "empty color series ${colorContent?.contentId}" }
            onContentUpdate()
        }.unwrapResult().onFailure {
            if (it.isCancellation()) throw it
        }.onFailure {
            AppLogger.e(it) { "Failure in 'onContentUpdate' callback" }
        }
    }

    private suspend fun CueSetupState.runNormalPreview(
        onContentUpdate: suspend () -> Unit,
        skipSoundContent: Boolean = false
    ): Result<Unit> =
        runCatching {
            // Solid and default colors are sent as content unchanged. Series and sized selections
            // fall back to a default RGBColor when settings are null.
            val colorSelection: PlayRequest.ColorSelection? = when (colorContent) {
                null -> null
                is ColorItem.ColorContentSolid, is ColorItem.DefaultColor ->
                    PlayRequest.ColorSelection.Content(
                        colorContent
                    )

                is ColorItem.ColorSeries ->
                    PlayRequest.ColorSelection.Series(
                        colorContent = colorContent,
                        colorSettings = colorSettings ?: RGBColor(),
                        startingHue = hueValue.toNullableShort()
                    )

                is ColorItem.ColorContentSized ->
                    PlayRequest.ColorSelection.Sized(
                        colorSettings = colorSettings ?: RGBColor(),
                        startingHue = hueValue.toNullableShort()
                    )
            }

            withLockByConnectionScope.withLock {
                val response = commandSender.send(
                    PlayRequest(
                        soundContent = if (skipSoundContent) null else soundContent,
                        soundVolume = soundVolume,
                        light = PlaybackDuration.Default,
                        colorSelection = colorSelection,
                        lightSpeed = lightSpeed
                    )
                )

                // A non-success or non-SuccessResponse response throws here, so it is logged as a
                // failed preview.
                check(response is SuccessResponse && response.success) { "Failed response to play request for ${this@runNormalPreview}" }
            }
        }.unwrapResult().onFailure {
            AppLogger.e(it) { "Unable to play preview of Sound: ${soundContent?.contentId} and Color: ${colorContent?.contentId}" }
        }.also {
            // Runs after both success and logged failure, so the caller gets an update even when
            // the play request failed.
            onContentUpdate()
        }

}
