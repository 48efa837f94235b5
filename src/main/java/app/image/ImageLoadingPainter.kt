/*
 * Builds a Coil ImageRequest from the given options and returns a painter remembered for that
 * request. Each option is applied in a chained let only when it is set, so unset values keep
 * Coil's defaults. When onPalette is given, a successful load starts palette extraction on a
 * background dispatcher in the composition's scope, and the most populous swatch is passed back on
 * the main thread. Request logging shares that listener when a palette callback exists, and
 * otherwise gets a separate listener that only logs.
 */
package app.image

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.ui5.BlurTransformationParams
import app.ui5.CoilBlurTransformation
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns an image painter that can hold the image for a request via the provided [data].
 *
 * Common data types are [android.net.Uri] or [String].
 *
 * @see rememberAsyncImagePainter
 */
@Composable
fun imageLoadingPainter(
    data: Any? = null,
    enableRequestLogging: Boolean = false,
    @DrawableRes placeholderResId: Int? = null,
    blurParams: BlurTransformationParams? = null,
    imageSize: ImageSize? = null,
    imageScale: ImageFit = ImageFit.FIT,
    onPalette: ((Palette.Swatch?) -> Unit)? = null
): Painter {
    // Keeps the latest onPalette across recompositions; its value when the request is built
    // decides whether a palette listener is attached at all.
    val listener = rememberUpdatedState(onPalette)
    // Palette work is launched in this scope, so it is cancelled when this composable leaves the
    // composition.
    val coroutineScope = rememberCoroutineScope()
    val imageRequest = ImageRequest.Builder(context = LocalContext.current)
        .data(data)
        .scale(imageScale.toScale())
        .let { imageRequest ->
            listener.value?.let { listener ->
                imageRequest.listener(
                    onStart = { request ->
                        if (enableRequestLogging) Logger.log { "Start loading request=$request" }
                    },
                    onCancel = { request ->
                        if (enableRequestLogging) Logger.logError { "Cancel loading request=$request" }
                    },
                    onError = { request, result ->
                        if (enableRequestLogging) Logger.logDebug { "Error loading request=$request with error $result" }
                    },
                    onSuccess = { request, result ->
                        if (enableRequestLogging) Logger.log { "Success loading request=$request" }
                        coroutineScope.launch(Dispatchers.Default) {
                            // Any exception thrown while building the palette or calling back is
                            // captured here, then passed through rethrowIfError and onFailure.
                            kotlin
                                .runCatching {
                                    // The loaded drawable is copied to a non-mutable ARGB_8888
                                    // bitmap for Palette to read. The swatch with the largest
                                    // pixel population is picked, or null when Palette finds no
                                    // swatches.
                                    val dominantColor = Palette.from(
                                        result.drawable.toBitmap()
                                            .copy(
                                                Bitmap.Config.ARGB_8888,
                                                false
                                            )
                                    )
                                        .generate()
                                        .swatches
                                        .maxByOrNull(Palette.Swatch::getPopulation)
                                    // The callback runs on the main thread, whichever thread
                                    // produced the swatch.
                                    withContext(Dispatchers.Main) {
                                        listener(dominantColor)
                                    }
                                }
                                .rethrowIfError()
                                .onFailure { error ->
                                    if (error.isRealCancellation()) {
                                        // Errors that isRealCancellation accepts are thrown again
                                        // rather than logged as palette failures.
                                        throw error
                                    }
                                    // Any other error is only logged, and onPalette is not called
                                    // for this load.
                                    Logger.logDebug(error) { "Unable to generate palette for $data" }
                                }
                        }
                    }
                )
            } ?: imageRequest
        }
        .let { imageRequest ->
            imageSize?.let { imageRequest.size(it.width, it.height) } ?: imageRequest
        }
        .let { imageRequest ->
            placeholderResId?.let { imageRequest.placeholder(it) } ?: imageRequest
        }
        .let { imageRequest ->
            buildList {
                // Blur is the only transformation here. With blurParams null the list stays empty,
                // and transformations is never called.
                blurParams?.let { add(CoilBlurTransformation(it)) }
            }.let { transformations ->
                if (transformations.isNotEmpty()) {
                    imageRequest.transformations(transformations)
                } else {
                    imageRequest
                }
            }
        }
        .let { imageRequest ->
            if (enableRequestLogging && listener.value == null) {
                // This listener is added only when logging is on and no palette listener was set,
                // because the palette branch already logs. That keeps a single listener on each
                // request.
                imageRequest.listener(
                    onStart = { request ->
                        Logger.log { "Start loading request=$request" }
                    },
                    onCancel = { request ->
                        Logger.logError { "Cancel loading request=$request" }
                    },
                    onError = { request, result ->
                        Logger.logDebug { "Error loading request=$request with error $result" }
                    },
                    onSuccess = { request, _ ->
                        Logger.log { "Success loading request=$request" }
                    }
                )
            } else {
                imageRequest
            }
        }
        .build()
    return rememberAsyncImagePainter(imageRequest)
}

/**
 * Maps each ImageFit to the Coil Scale of the same name, for example FILL to Scale.FILL.
 */
private fun ImageFit.toScale() = when (this) {
    ImageFit.FIT -> Scale.FIT
    ImageFit.FILL -> Scale.FILL
}
