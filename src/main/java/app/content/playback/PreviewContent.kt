/*
 * Plays a preview of sound and light content on a connected device. runPreview picks a path: a
 * color series with no custom color is expanded into timed segments, and anything else is sent as
 * a single request. runNormalPreview builds the frame color, sends the request through
 * withLockByConnectionScope and passes the outcome to onContentUpdate. runColorSeriesPreview calls
 * runNormalPreview once per segment and waits out each segment's duration. Real cancellations are
 * rethrown, and other failures are logged and returned as PreviewResult.Failure.
 */
package app.content.playback

import app.api.ProductDataSource
import app.bluetooth.protocol.SoundLightRequest
import app.bluetooth.protocol.SuccessResponse2
import app.common.PlaybackDuration
import app.common.RGBColor
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import extensions.orZero
import co.vallenor.rest.domain.model.ColorItem
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

class PreviewContent constructor(
    private val commandSender: CommandFlowSource,
    private val superContentRepository: ProductDataSource,
    private val withLockByConnectionScope: TimedExecutor
) {

    /**
     * Outcome that is both returned and passed to onContentUpdate.
     */
    sealed class PreviewResult {
        object Success : PreviewResult()
        data class Failure(val exception: Throwable) : PreviewResult()
    }

    suspend fun runPreview(
        previewingContent: PreviewingContent,
        onContentUpdate: suspend (PreviewResult) -> Unit
    ): PreviewResult {
        return when {
            // The series is expanded only when both custom values are null; if either is set,
            // runNormalPreview sends it as one SeriesFrame.
            previewingContent.colorContent is ColorItem.ColorSeries &&
                    previewingContent.customColorWhite == null &&
                    previewingContent.customColorRGBColor == null -> {
                runColorSeriesPreview(previewingContent, onContentUpdate)
            }

            else -> {
                runNormalPreview(previewingContent, onContentUpdate)
            }
        }
    }

    private suspend fun runColorSeriesPreview(
        previewingContent: PreviewingContent,
        onContentUpdate: suspend (PreviewResult) -> Unit
    ): PreviewResult {
        var lastResult: PreviewResult? = null
        val previewResult = runCatching {
            val colorContent = previewingContent.colorContent as ColorItem.ColorSeries

            val series = superContentRepository.getContentSegments(colorContent, 20, 5)

            // A null segment list is treated as empty, so the loop is skipped and the Failure
            // below is returned.
            for (segment in series.orEmpty()) {
                val seriesContent = previewingContent.copy(
                    customColorWhite = segment.white.toUShort(),
                    customColorRGBColor = segment.rgb
                )
                // The copy carries the segment's white and rgb, so runNormalPreview takes its
                // SeriesFrame branch with them. A Failure result does not stop the loop, and
                // lastResult keeps only the latest segment's result.
                lastResult = runNormalPreview(seriesContent, onContentUpdate)
                // The next segment is sent after this one's duration, e.g. durationSecs 3 waits
                // 3000 ms.
                delay(segment.durationSecs.seconds.inWholeMilliseconds)
            }

            lastResult ?: PreviewResult.Failure(
                NoSuchElementException("empty color series ${colorContent.contentId}")
            )

        }.normalizeFailure().getOrElse {
            // Rethrowing lets coroutine cancellation propagate instead of becoming a Failure
            // result.
            if (it.isRealCancellation()) throw it
            LoggerHolder.logDebug(it) {
                "Unable to play preview of Sound: ${previewingContent.soundContent?.contentId} and Color: ${previewingContent.colorContent?.contentId}"
            }
            PreviewResult.Failure(it)
        }
        // Each played segment has already reported its result through onContentUpdate.
        if (lastResult != null) return previewResult

        // Reached when no segment result was recorded, e.g. an empty series or an exception before
        // the first segment finished. A failing callback is logged and does not change the
        // returned result.
        runCatching {
            onContentUpdate(previewResult)
        }.normalizeFailure().onFailure {
            if (it.isRealCancellation()) throw it
            LoggerHolder.logDebug(it) { "Failure in 'onContentUpdate' callback" }
        }

        return previewResult
    }

    private suspend fun runNormalPreview(
        previewingContent: PreviewingContent,
        onContentUpdate: suspend (PreviewResult) -> Unit
    ): PreviewResult {
        val previewResult = runCatching {
            // A null colorContent sends the request with no frame color.
            val frameColor =  when (val colorContent = previewingContent.colorContent) {
                is ColorItem.Color2, is ColorItem.NoColor -> {
                    SoundLightRequest.FrameColor.Content(colorContent)
                }
                is ColorItem.ColorSeries -> {
                    // Missing custom values fall back to RGBColor() and a white of zero.
                    SoundLightRequest.FrameColor.SeriesFrame(
                        content = colorContent,
                        rgbColor = previewingContent.customColorRGBColor ?: RGBColor(),
                        white = previewingContent.customColorWhite.orZero()
                    )
                }
                is ColorItem.CustomColor-> {
                    SoundLightRequest.FrameColor.Custom(
                        rgbColor = previewingContent.customColorRGBColor ?: RGBColor(),
                        white = previewingContent.customColorWhite.orZero()
                    )
                }
                null -> null
            }

            // Building, sending and checking the request all run inside runSuspend. The check's
            // IllegalStateException is caught by the outer runCatching.
            withLockByConnectionScope.runSuspend {
                val request = SoundLightRequest(
                    previewingContent.soundContent,
                    previewingContent.volume,
                    PlaybackDuration.IndefiniteDuration,
                    frameColor,
                    previewingContent.brightness
                )

                val response = commandSender.singleResponseCommand(request)

                // Any response other than a SuccessResponse2 with success set counts as a failed
                // preview.
                check(response is SuccessResponse2 && response.success) {
                    "Failed response to play request for $previewingContent"
                }
            }

        }.normalizeFailure().fold(
            onSuccess = { PreviewResult.Success },
            onFailure = {
                if (it.isRealCancellation()) throw it
                LoggerHolder.logDebug(it) {
                    "Unable to play preview of Sound: ${previewingContent.soundContent?.contentId} and Color: ${previewingContent.colorContent?.contentId}"
                }
                PreviewResult.Failure(it)
            }
        )
        // The callback runs outside runCatching, so an exception it throws reaches the caller.
        onContentUpdate(previewResult)
        return previewResult
    }
}
