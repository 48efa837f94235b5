package com.lornerel.rest.composables.image

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.m_2
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import co.vallenor.compose.util.imageLoading.ImageLoadingSettings
import co.vallenor.compose.util.imageLoading.blendedImagePainter
import co.vallenor.compose.util.imageLoading.imageLoadingPainter
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.IconResource.Animated
import co.vallenor.compose.util.resources.IconResource.Composite
import co.vallenor.compose.util.resources.IconResource.Lottie
import co.vallenor.compose.util.resources.IconResource.Rive
import co.vallenor.compose.util.resources.IconResource.Shape
import co.vallenor.compose.util.resources.IconResource.Video
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.resolve

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.model.KeyPath

import config.LocalAppConfig
import logging.Logger
import painters.fromRes
import palette.ImagePalette
import rive.RiveImage
import urls.toUrl

/**
 * Receives the palette-derived overlay colors, or null when the source has no palette to offer.
 */
private typealias SwatchColorRetriever = ((OverlayInfo?) -> Unit)

@Suppress("LongMethod", "LongParameterList", "CyclomaticComplexMethod", "UnusedPrivateMember")
@Composable
fun LazyImage(
    source: IconResource,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    options: ImageLoadingSettings = ImageLoadingSettings(),
    swatchColorReceiver: SwatchColorRetriever? = null,
) {
    when (source) {
        is Animated -> {
            // Animates toward source.alpha whenever it changes, so swapping the alpha fades
            // instead of jumping.
            val fade by animateFloatAsState(source.alpha)
            LazyImage(source.source, contentDescription, m_2.a(modifier, fade), alignment, contentScale, alpha, colorFilter, options, swatchColorReceiver)
        }
        is Rive -> {
            // Rive never supplies a palette; the receiver gets null once per source.
            LaunchedEffect(source) {
                swatchColorReceiver?.invoke(null)
            }
            // The Rive description always replaces any caller description.
            if (contentDescription != null) {
                Logger.v { "Ignoring passed in content description because we use our own from the rive description" }
            }
            RiveImage(modifier, source)
        }
        is Lottie -> LazyLottie(source, swatchColorReceiver, contentScale, alignment, modifier, alpha, colorFilter)
        is ImageSource -> LazyImage(
            modifier = modifier,
            contentDescription = contentDescription,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            source = source,
            options = options,
            swatchColorReceiver = swatchColorReceiver,
        )
        is Video -> LazyVideoPlayer(source, swatchColorReceiver, modifier)
        is Shape -> LazyShapeImage(modifier, source, contentDescription, swatchColorReceiver)

        is Composite -> LazyComposite(source, swatchColorReceiver, contentDescription, modifier, alignment, contentScale, alpha, colorFilter, options)
    }
}

@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod")
@Composable
fun LazyImage(
    modifier: Modifier = Modifier,
    contentDescription: String?,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    filterQualityCheck: Boolean = false,
    source: ImageSource,
    options: ImageLoadingSettings = ImageLoadingSettings(),
    swatchColorReceiver: SwatchColorRetriever? = null,
) {
    // Only Color and Vector sources carry a tint; every other source draws untinted unless a
    // colorFilter is passed.
    val tint = when (source) {
        is ImageSource.Color -> source.tint
        is ImageSource.Vector -> source.color
        else -> null
    }
    val painter = when (source) {
        is ImageSource.SolidColor -> painterFromColorSource(source, swatchColorReceiver)
        is ImageSource.Color -> painterFromResource(source, swatchColorReceiver)
        is ImageSource.Url -> painterFromUrl(options, source.url, filterQualityCheck, swatchColorReceiver)
        is ImageSource.Vector -> painterFromVector(source, swatchColorReceiver)
        is ImageSource.Resource -> painterFromUrl(options, source.resource.toUrl(), filterQualityCheck, swatchColorReceiver)
        is ImageSource.Blended -> with(source) {
            // The receiver is never invoked for Blended sources.
            blendedImagePainter(
                primary.resource.toUrl(),
                blended.resource.toUrl(),
                percentage,
            )
        }
    }

    // A caller description always overrides the description the source carries.
    val description = contentDescription ?: source.description?.run { resolve() }
    // A transparent tint is treated as no tint
    val modelColorFilter = if (colorFilter == null) {
        tint?.takeIf { it != Color.Transparent }?.let { ColorFilter.tint(it) }
    } else {
        // An explicit colorFilter replaces the source tint entirely rather than combining with it.
        colorFilter
    }
    Image(
        painter = painter,
        contentDescription = description,
        modifier = modifier,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = modelColorFilter,
    )
}

@Suppress("LongParameterList")
@Composable
private fun LazyComposite(
    source: Composite,
    swatchColorReceiver: SwatchColorRetriever?,
    contentDescription: String?,
    modifier: Modifier,
    alignment: Alignment,
    contentScale: ContentScale,
    alpha: Float,
    colorFilter: ColorFilter?,
    options: ImageLoadingSettings,
) {
    // The composite reports no palette of its own.
    LaunchedEffect(source) {
        swatchColorReceiver?.invoke(null)
    }

    val description = contentDescription ?: source.description.resolve()
    // Parts are drawn with null descriptions, so merging gives accessibility one node labelled
    // with the composite's description.
    val finalModifier = modifier.semantics(mergeDescendants = true) {
        this.contentDescription = description
    }
    Box(
        modifier = finalModifier,
        contentAlignment = alignment,
    ) {
        with(source) {
            // Both checks throw IllegalArgumentException during composition, so an empty or nested
            // composite fails at render time.
            require(parts.isNotEmpty()) { "Composite source must have at least one sub source" }
            require(parts.none { it.resource is Composite }) { "Composite source cannot contain another composite source" }
            // Box stacks children in order, so later parts draw over earlier ones.
            for (part in parts) {
                val partSource = part.icon
                val padding = part.padding
                // Parts get no receiver, so their loads never report a palette for the composite.
                LazyImage(
                    source = partSource,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .let { if (padding != null) it.then(it.padding(padding)) else it },
                    alignment = Alignment.Center,
                    contentScale = contentScale,
                    alpha = alpha,
                    colorFilter = colorFilter,
                    options = options,
                    swatchColorReceiver = null,
                )
            }
        }
    }
}

@Suppress("LongParameterList")
@Composable
private fun LazyLottie(
    source: Lottie,
    swatchColorReceiver: SwatchColorRetriever?,
    contentScale: ContentScale,
    alignment: Alignment,
    modifier: Modifier,
    alpha: Float,
    colorFilter: ColorFilter?,
) {
    LaunchedEffect(source) {
        swatchColorReceiver?.invoke(null)
    }
    // With animations disabled nothing is drawn in this slot, not even a placeholder.
    if (LocalAppConfig.current.animationsEnabled) {
        val composition by rememberLottieComposition(source.spec)
        // An explicit colorFilter wins over source.color; KeyPath("**") matches every layer in the
        // composition.
        val lottieColorFilter = if (colorFilter != null) {
            rememberLottieDynamicProperties(
                LottieDynamicProperty(
                    LottieProperty.COLOR_FILTER,
                    KeyPath("**"),
                    colorFilter.asAndroidColorFilter(),
                ),
            )
        } else {
            // A null or Unspecified color leaves dynamic properties null, so the animation keeps
            // its authored colors.
            source.color?.takeIf { it != Color.Unspecified }?.let {
                // SRC_ATOP replaces each layer's color while keeping its alpha, so shapes keep
                // their outlines.
                rememberLottieDynamicProperties(
                    LottieDynamicProperty(
                        LottieProperty.COLOR_FILTER,
                        KeyPath("**"),
                        PorterDuffColorFilter(it.toArgb(), PorterDuff.Mode.SRC_ATOP),
                    ),
                )
            }
        }
        LottieAnimation(
            composition = composition,
            modifier = if (alpha == 1f) modifier else modifier.alpha(alpha),
            isPlaying = source.isPlaying,
            iterations = source.loops,
            dynamicProperties = lottieColorFilter,
            alignment = alignment,
            contentScale = contentScale,
        )
    } else {
        Logger.i { "Skipping Lottie animation in instrumented builds" }
    }
}

@Composable
private fun painterFromUrl(
    options: ImageLoadingSettings,
    url: String,
    filterQualityCheck: Boolean = false,
    swatchColorReceiver: ((OverlayInfo?) -> Unit)?,
): Painter {
    // Lets the remembered lambda call the latest receiver without being rebuilt when only the
    // receiver instance changes.
    val swatchCallbackUpdated by rememberUpdatedState(swatchColorReceiver)
    // Keyed on url and on whether a receiver exists; a null receiver passes no callback, so no
    // palette is reported.
    val onLoadState = remember(url, swatchColorReceiver != null) {
        if (swatchColorReceiver != null) {
            { swatch: ImagePalette.Swatch? ->
                val overlayInfo = swatch?.let {
                    // The background is reported as an ARGB int while primary and tinted stay
                    // Colors.
                    OverlayInfo(
                        Color(it.primary),
                        Color(it.tinted),
                        Color(it.background).toArgb(),
                        null,
                    )
                }
                // A failed or empty palette reaches the receiver as null.
                swatchCallbackUpdated?.invoke(overlayInfo)
            }
        } else {
            null
        }
    }
    return imageLoadingPainter(
        url,
        options.loading,
        options.failure,
        options.onError,
        options.onLoad,
        options.onSuccess,
        onLoadState,
        filterQualityCheck,
    )
}

@Composable
private fun painterFromResource(
    source: ImageSource.Color,
    swatchColorReceiver: SwatchColorRetriever?,
): Painter {
    // Resource sources never produce a palette; the receiver gets null once per resource.
    LaunchedEffect(source.resource) {
        if (swatchColorReceiver != null) {
            Logger.d { "Swatch callback is not supported for resource source" }
            swatchColorReceiver.invoke(null)
        }
    }
    return fromRes(source.resource)
}

@Suppress("CyclomaticComplexMethod")
@Composable
private fun painterFromColorSource(
    source: ImageSource.SolidColor,
    swatchColorReceiver: SwatchColorRetriever?,
): ColorPainter {
    val swatchCallbackUpdated by rememberUpdatedState(swatchColorReceiver)
    // Re-reports only when the color changes; the color is sent as the background, e.g. Color.Red
    // arrives as 0xFFFF0000 with the other fields null.
    LaunchedEffect(source.color) {
        swatchCallbackUpdated?.invoke(OverlayInfo(null, null, source.color.toArgb(), null))
    }

    return ColorPainter(source.color)
}

@Suppress("CyclomaticComplexMethod")
@Composable
private fun painterFromVector(source: ImageSource.Vector, swatchColorReceiver: SwatchColorRetriever?): VectorPainter {
    // Vectors never produce a palette; the receiver gets null once per asset.
    LaunchedEffect(source.asset) {
        if (swatchColorReceiver != null) {
            Logger.d { "Swatch callback is not supported for vector source" }
            swatchColorReceiver.invoke(null)
        }
    }
    return rememberVectorPainter(source.asset)
}
