/*
 * Draws an image in Compose from several kinds of source and reports overlay colour info for it
 * through an optional onState callback. The ImageSource overload sends Lottie animations to
 * LottieAnimation, shapes to LazyShapeImage and ImageSource2 values to the other overload. That
 * overload picks a painter for each ImageSource2 variant and draws it with Image. Colour sources
 * report their luminance, resource and vector sources report null, and URL sources report values
 * from the palette swatch passed to the loader's onPalette callback.
 */
package app.image

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.Alignment
import androidx.palette.graphics.Palette
import app.logging.Logger
import app.ui5.ImageSource
import app.ui5.ImageSource.ShapeSource
import app.ui5.ImageSource2
import buildoptions.defaultOptions
import app.ui5.buildString
import app.ui5.buildSizedUrl
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.model.KeyPath

@Composable
private fun painterFromColorSource(
    source: ImageSource2.Color,
    onState: ((OverlayInfo?) -> Unit)?,
): ColorPainter {
    // rememberUpdatedState lets the effect, which is keyed only on the colour, call the newest
    // callback without restarting when the caller passes a new lambda.
    val currentOnState by rememberUpdatedState(onState)
    // This runs once for each distinct colour. Only luminance is known for a flat colour, so both
    // text colours are reported as null.
    LaunchedEffect(source.color) {
        currentOnState?.invoke(
            OverlayInfo(
                titleTextColor = null,
                bodyTextColor = null,
                primaryLuminance = source.color.luminance(),
            ),
        )
    }
    return ColorPainter(source.color)
}

@Composable
private fun painterFromResource(
    source: ImageSource2.Resource,
    onState: ((OverlayInfo?) -> Unit)?,
): Painter {
    // Reports null once for each resource id, because no palette is taken from a resource.
    LaunchedEffect(source.id) { onState?.invoke(null) }
    return painterResource(id = source.id)
}

@Composable
@Suppress("LongParameterList")
private fun painterFromUrlSource(
    options: ImageOptions,
    source: ImageSource2.UrlSource,
    onState: ((OverlayInfo?) -> Unit)?,
): Painter {
    // The remember key uses onState != null rather than the lambda itself, so a caller passing a
    // fresh lambda on each recomposition does not rebuild the callback. The callback reads
    // currentOnState to reach the newest listener instead.
    val currentOnState by rememberUpdatedState(onState)
    // The load callback is only built when someone listens for overlay info.
    val onLoadState: ((Palette.Swatch?) -> Unit)? =
        remember(source, onState != null) {
            if (onState != null) {
                { swatch: Palette.Swatch? ->
                    val info =
                        swatch?.let {
                            // A null swatch becomes null overlay info, and listeners are still
                            // called with it.
                            OverlayInfo(
                                titleTextColor = Color(it.titleTextColor),
                                bodyTextColor = Color(it.bodyTextColor),
                                primaryLuminance = Color(it.rgb).luminance(),
                            )
                        }
                    currentOnState?.invoke(info)
                }
            } else {
                null
            }
        }
    // The sized URL and the caller's image options go to imageLoadingPainter. onPalette is null
    // when nobody listens for overlay info.
    return imageLoadingPainter(
        data = source.buildSizedUrl(),
        enableRequestLogging = options.enableRequestLogging,
        placeholderResId = options.placeholderResId,
        blurParams = options.blurParams,
        imageSize = options.imageSize,
        imageScale = options.imageScale,
        onPalette = onLoadState,
    )
}

@Composable
private fun painterFromVector(
    source: ImageSource2.Vector,
    onState: ((OverlayInfo?) -> Unit)?,
): VectorPainter {
    // Like resources, vectors report null once for each vector value.
    LaunchedEffect(source.vector) { onState?.invoke(null) }
    return rememberVectorPainter(image = source.vector)
}

/** Draws an image for the given [source] and reports its [OverlayInfo] through [onState]. */
@Suppress("CyclomaticComplexMethod", "LongParameterList")
@Composable
fun LazyImage(
    modifier: Modifier = Modifier,
    contentDescription: String?,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    source: ImageSource2,
    imageOptions: ImageOptions = ImageOptions(),
    onState: ((OverlayInfo?) -> Unit)? = null,
) {
    // Any non-null contentDescription from the caller wins. Otherwise the source's own description
    // is built, and the result stays null if the source has none.
    val description = contentDescription ?: source.description?.let { it.buildString() }
    // This when is an expression, so it must cover every ImageSource2 variant. A new variant needs
    // its own painter branch here.
    val painter = when (source) {
        is ImageSource2.Color -> painterFromColorSource(source, onState)
        is ImageSource2.Resource -> painterFromResource(source, onState)
        is ImageSource2.UrlSource -> painterFromUrlSource(imageOptions, source, onState)
        is ImageSource2.Vector -> painterFromVector(source, onState)
    }

    // Only resource sources carry a tint. It is used only when the caller passes no colorFilter,
    // because the caller's filter takes precedence. A transparent tint produces no filter.
    val tintColorFilter = when (source) {
        is ImageSource2.Resource -> source.tint.toNullIfTransparent()?.let { ColorFilter.tint(it) }
        else -> null
    }
    Image(
        painter = painter,
        contentDescription = description,
        modifier = modifier,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter ?: tintColorFilter,
    )
}

@Composable
fun LazyImage(
    source: ImageSource,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    imageOptions: ImageOptions = ImageOptions(),
    onState: ((OverlayInfo?) -> Unit)? = null,
) {
    // The branches split on source type. Only the ImageSource2 branch uses imageOptions and
    // colorFilter, and the shape branch never calls onState.
    when (source) {
        is ImageSource.Lottie -> {
            // Lottie reports null once per source, even when Lottie rendering is switched off.
            LaunchedEffect(source) { onState?.invoke(null) }
            if (defaultOptions.current.includeLottie) {
                val composition by rememberLottieComposition(source.compositionSpec)

                // The tint is applied to every layer through KeyPath("**") with SRC_ATOP, which
                // keeps each pixel's alpha and replaces its colour. A null, transparent or
                // unspecified tint gives no dynamic properties, so the animation keeps its own
                // colours.
                val dynamicProperties = source.tintColor
                    .toNullIfTransparent()
                    ?.let { tint ->
                        rememberLottieDynamicProperties(
                            LottieDynamicProperty(
                                property = LottieProperty.COLOR_FILTER,
                                value = PorterDuffColorFilter(
                                    tint.toArgb(),
                                    PorterDuff.Mode.SRC_ATOP,
                                ),
                                keyPath = KeyPath("**"),
                            ),
                        )
                    }

                // LottieAnimation takes no alpha parameter, so alpha is applied as a modifier. The
                // modifier is added only when alpha differs from DefaultAlpha; for example, 0.5f
                // adds Modifier.alpha(0.5f), while the default leaves the caller's modifier
                // unchanged.
                LottieAnimation(
                    composition = composition,
                    modifier = if (alpha != DefaultAlpha) modifier.then(Modifier.alpha(alpha)) else modifier,
                iterations = source.iterations,
                alignment = alignment,
                contentScale = contentScale,
                    dynamicProperties = dynamicProperties,
                )
            } else {
                // Lottie rendering is switched off for this build.
                Logger.logDebug(message = SkipLottieMessage)
            }
        }

        is ShapeSource -> {
            // Shapes get only the modifier, source and description, so alignment, scale, alpha and
            // colour filter have no effect on them.
            LazyShapeImage(
                modifier = modifier,
                source = source,
                description = contentDescription,
            )
        }

        is ImageSource2 -> {
            // The smart-cast ImageSource2 argument selects the more specific overload. All
            // parameters are forwarded unchanged.
            LazyImage(
                modifier = modifier,
                contentDescription = contentDescription,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
                colorFilter = colorFilter,
                source = source,
                imageOptions = imageOptions,
                onState = onState,
            )
        }
    }
}

/** A transparent or unspecified colour counts as no colour. */
private fun Color?.toNullIfTransparent(): Color? =
    this?.takeUnless { it == Color.Transparent || it == Color.Unspecified }
