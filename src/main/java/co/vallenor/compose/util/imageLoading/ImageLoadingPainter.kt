/*
 * Builds a Coil image request from the given options and returns a painter that loads it,
 * optionally reporting the image's dominant color swatch. The request is rebuilt on each
 * composition. Scale, size, placeholder and an ordered transformation list go onto the builder,
 * and a success listener is set only when a callback or logging is wanted. Palette work runs on a
 * background dispatcher, then hands the swatch to the callback on the main thread.
 */
package co.vallenor.compose.util.imageLoading

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import coil.transform.Transformation
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrapped
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * With every argument left at its default, no listener, size, placeholder or transformation is set
 * on the request.
 */
@Composable
fun imageLoadingPainter(
    data: Any? = null,
    logRequests: Boolean = false,
    @DrawableRes placeholderResId: Int? = null,
    colorFilter: ImageColorFilter? = null,
    size: Dimensions? = null,
    scale: RequestedScale = RequestedScale.FIT,
    callback: ((Palette.Swatch?) -> Unit)? = null,
    rotate: Boolean = false,
): Painter {
    // The value is read while the request is built below, so each composition captures the
    // callback current at that time.
    val updatedCallback = rememberUpdatedState(callback)
    // Palette jobs run in this scope, so they are cancelled once this composable leaves the
    // composition.
    val scope = rememberCoroutineScope()
    val request = ImageRequest.Builder(LocalContext.current)
        .data(data)
        .apply {
            scale(scale.toCoilScale())
            val currentCallback = updatedCallback.value
            // This stays null when there is no callback, so no palette work is scheduled and the
            // logging listener below skips it.
            val paletteOnSuccess: ((ImageRequest, SuccessResult) -> Unit)? =
                if (currentCallback == null) null else {
                    { _, result ->
                        scope.launch(Dispatchers.Default) {
                            runCatching {
                                val imageBitmap =
                                    result.drawable.toBitmap().copy(Bitmap.Config.ARGB_8888, false)
                                val palette = imageBitmap?.let(Palette::from)?.generate()
                                // This picks the swatch covering the most pixels, or null when the
                                // palette has no swatches.
                                val swatch = palette?.swatches?.maxByOrNull { it.population }
                                withContext(Dispatchers.Main) {
                                    currentCallback(swatch)
                                }
                            }
                                .unwrapped()
                                .onFailure {
                                    // Errors flagged by shouldRethrow are thrown before the
                                    // logging step, so only the rest get logged.
                                    if (it.shouldRethrow()) {
                                        throw it
                                    }
                                }
                                .onFailure {
                                    AppLogger.e(it) { "Unable to generate palette for $data" }
                                }
                        }
                    }
                }
            if (paletteOnSuccess != null) {
                listener(onSuccess = paletteOnSuccess)
            }
            if (size != null) {
                size(width = size.width, height = size.height)
            }
            if (placeholderResId != null) {
                placeholder(placeholderResId)
            }
            // The color filter is added before the rotation, and Coil applies the list in that
            // order.
            val transformList = mutableListOf<Transformation>()
            if (colorFilter != null) {
                transformList.add(ColorFilterTransformation(colorFilter = colorFilter))
            }
            if (rotate) {
                transformList.add(RotateTransformation(90f))
            }
            if (transformList.isNotEmpty()) {
                transformations(transformList)
            }
            if (logRequests) {
                // The builder keeps a single listener, so this one also runs the palette work above.
                listener(
                    onStart = {
                        AppLogger.d { "Start loading request=$it" }
                    },
                    onCancel = {
                        AppLogger.w { "Cancel loading request=$it" }
                    },
                    onError = { request, result ->
                        AppLogger.e { "Error loading request=$request with error $result" }
                    },
                    onSuccess = { request, result ->
                        AppLogger.d { "Success loading request=$request" }
                        paletteOnSuccess?.invoke(request, result)
                    },
                )
            }
        }
        .build()
    return rememberAsyncImagePainter(request)
}

/**
 * The `when` is exhaustive over the enum, so any new RequestedScale value must be mapped here.
 */
private fun RequestedScale.toCoilScale(): Scale {
    return when (this) {
        RequestedScale.FILL -> Scale.FILL
        RequestedScale.FIT -> Scale.FIT
    }
}
