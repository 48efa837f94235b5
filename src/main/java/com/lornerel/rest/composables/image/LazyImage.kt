/*
 * Renders an IconResource by dispatching on its concrete kind: image sources become a Painter
 * drawn by Image, while Rive, Lottie, video, shape and composite sources go to their own
 * composables. The optional swatch receiver is the one channel back to the caller. URL and
 * resource images report a palette-derived OverlayInfo once loaded, solid colours report their
 * ARGB value, and Rive, Lottie, composite, colour-resource and vector sources report null. Each
 * report runs from a LaunchedEffect or a load callback, not on every recomposition. Composite
 * sources reuse the main dispatcher for each part, so every kind except another composite can be
 * stacked.
 */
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import androidx.palette.graphics.Palette
import app.image.ImageOptions
import app.image.imageLoadingPainter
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

import buildoptions.defaultOptions
import logging.Logger
import rive.RiveImage

/**
 * Receives the colours picked for overlaying content on the image, or null when the source yields
 * none.
 */
private typealias SwatchColorRetriever = ((OverlayInfo?) -> Unit)

/**
 * Animated sources recurse with their inner source and add their own alpha modifier, so nested
 * Animated sources multiply their fades.
 */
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
    options: ImageOptions = ImageOptions(),
    swatchColorReceiver: SwatchColorRetriever? = null,
) {
    when (source) {
        is Animated -> {
            // The animation starts at the first target value, so the first frame shows
            // source.alpha directly; later changes, for example from 1 to 0, animate rather than
            // jump.
            val fade by animateFloatAsState(source.alpha)
            LazyImage(source.source, contentDescription, modifier.alpha(fade), alignment, contentScale, alpha, colorFilter, options, swatchColorReceiver)
        }
        is Rive -> {
            // Keyed on the source, so the receiver is cleared once per distinct Rive source
            // instead of on each recomposition.
            LaunchedEffect(source) {
                swatchColorReceiver?.invoke(null)
            }
            if (contentDescription != null) {
                Logger.v { "Ignoring passed in content description because we use our own from the rive description" }
            }
            // RiveImage takes no description here, which is why a passed-in one is only logged.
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

/**
 * Resolves a painter, a tint and a description for a plain image source. The dispatcher never
 * passes filterQualityCheck, so it stays false on that path and only direct callers of this
 * overload can set it.
 */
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
    options: ImageOptions = ImageOptions(),
    swatchColorReceiver: SwatchColorRetriever? = null,
) {
    // Only Color and Vector sources carry a tint; every other kind draws with its own colours
    // unless a colorFilter is passed.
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
            // Percentage runs from 0 to 100 and becomes the overlay alpha, for example 40 gives
            // 0.4. This branch passes neither options nor the swatch receiver, so no swatch is
            // reported for blended sources.
            LayeredPainter(
                imageLoadingPainter(data = primary.resource.toUrl()),
                imageLoadingPainter(data = blended.resource.toUrl()),
                percentage / 100f,
            )
        }
    }

    // An explicit description wins; otherwise the source's own is resolved, and the result is null
    // when neither exists.
    val description = contentDescription ?: source.description?.run { resolve() }
    // A transparent tint is treated as no tint
    val modelColorFilter = if (colorFilter == null) {
        // With no explicit filter, a Vector whose color is red becomes ColorFilter.tint(red),
        // which uses SrcIn blending and keeps the image's alpha. A passed-in colorFilter replaces
        // the tint entirely.
        tint?.takeIf { it != Color.Transparent }?.let { ColorFilter.tint(it) }
    } else {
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

/**
 * Stacks the parts of a composite source in one centred Box and exposes them to accessibility as a
 * single merged node with one description.
 */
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
    options: ImageOptions,
) {
    LaunchedEffect(source) {
        swatchColorReceiver?.invoke(null)
    }

    // Unlike image sources, a composite's description is required, so an explicit one only
    // overrides it.
    val description = contentDescription ?: source.description.resolve()
    val finalModifier = modifier.semantics(mergeDescendants = true) {
        this.contentDescription = description
    }
    Box(
        modifier = finalModifier,
        contentAlignment = alignment,
    ) {
        with(source) {
            // These checks throw IllegalArgumentException during composition, so an empty or
            // nested composite fails at draw time rather than when it is built.
            require(parts.isNotEmpty()) { "Composite source must have at least one sub source" }
            require(parts.none { it.icon is Composite }) { "Composite source cannot contain another composite source" }
            for (part in parts) {
                val partSource = part.icon
                val padding = part.padding
                // Each part gets no description and no swatch receiver, so only the merged node
                // above is announced and only this composite's null report reaches the caller.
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

/**
 * Plays a Lottie animation when the build options include Lottie; otherwise nothing is drawn, but
 * the swatch receiver is still cleared.
 */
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
    if (defaultOptions.current.includeLottie) {
        val composition by rememberLottieComposition(source.spec)
        // An explicit colorFilter wins over source.color. KeyPath("**") matches every layer, so
        // the filter recolours the whole animation.
        val lottieColorFilter = if (colorFilter != null) {
            rememberLottieDynamicProperties(
                LottieDynamicProperty(
                    LottieProperty.COLOR_FILTER,
                    KeyPath("**"),
                    colorFilter.asAndroidColorFilter(),
                ),
            )
        } else {
            // SRC_ATOP paints the colour only where the animation already has pixels, keeping its
            // shape. A null or Unspecified colour leaves dynamic properties null, so the animation
            // keeps its own colours.
            source.color?.takeIf { it != Color.Unspecified }?.let {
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

/**
 * Builds a loading painter for a URL and, when a receiver exists, turns the loaded palette swatch
 * into an OverlayInfo.
 */
@Composable
private fun painterFromUrl(
    options: ImageOptions,
    url: String,
    filterQualityCheck: Boolean = false,
    swatchColorReceiver: ((OverlayInfo?) -> Unit)?,
): Painter {
    // The remembered lambda below reads the receiver through this state, so it always calls the
    // latest receiver without being rebuilt.
    val swatchCallbackUpdated by rememberUpdatedState(swatchColorReceiver)
    // Keyed on the URL and on whether a receiver exists, not on its identity. Swapping one
    // receiver for another keeps the lambda, while going from null to a receiver rebuilds it.
    val onLoadState: ((Palette.Swatch?) -> Unit)? = remember(url, swatchColorReceiver != null) {
        if (swatchColorReceiver != null) {
            { swatch: Palette.Swatch? ->
                val overlayInfo = swatch?.let {
                    // The swatch colour is the primary colour and, as an ARGB int, the
                    // background; its title text colour is the tinted one.
                    OverlayInfo(
                        Color(it.rgb),
                        Color(it.titleTextColor),
                        it.rgb,
                        null,
                    )
                }
                // A null swatch, when no palette could be extracted, is passed on as a null
                // OverlayInfo.
                swatchCallbackUpdated?.invoke(overlayInfo)
            }
        } else {
            null
        }
    }
    // Every loading option is forwarded unchanged; onPalette stays null when no receiver was
    // given.
    return imageLoadingPainter(
        data = url,
        enableRequestLogging = options.enableRequestLogging,
        placeholderResId = options.placeholderResId,
        blurParams = options.blurParams,
        imageSize = options.imageSize,
        imageScale = options.imageScale,
        onPalette = onLoadState,
    )
}

@Composable
private fun painterFromResource(
    source: ImageSource.Color,
    swatchColorReceiver: SwatchColorRetriever?,
): Painter {
    // Keyed on the resource and reading the receiver directly, so a new receiver for the same
    // resource is not told anything.
    LaunchedEffect(source.resource) {
        if (swatchColorReceiver != null) {
            Logger.d { "Swatch callback is not supported for resource source" }
            swatchColorReceiver.invoke(null)
        }
    }
    return painterResource(source.resource)
}

@Suppress("CyclomaticComplexMethod")
@Composable
private fun painterFromColorSource(
    source: ImageSource.SolidColor,
    swatchColorReceiver: SwatchColorRetriever?,
): ColorPainter {
    val swatchCallbackUpdated by rememberUpdatedState(swatchColorReceiver)
    // Only the ARGB slot is set; for example Color.Red reports 0xFFFF0000. It is keyed on the
    // colour, so a colour change reports again.
    LaunchedEffect(source.color) {
        swatchCallbackUpdated?.invoke(OverlayInfo(null, null, source.color.toArgb(), null))
    }

    return ColorPainter(source.color)
}

@Suppress("CyclomaticComplexMethod")
@Composable
private fun painterFromVector(source: ImageSource.Vector, swatchColorReceiver: SwatchColorRetriever?): VectorPainter {
    LaunchedEffect(source.asset) {
        if (swatchColorReceiver != null) {
            Logger.d { "Swatch callback is not supported for vector source" }
            swatchColorReceiver.invoke(null)
        }
    }
    // The vector painter is remembered across recompositions, and its tint is applied later by
    // Image through the colour filter.
    return rememberVectorPainter(source.asset)
}

/** Draws [base], then [overlay] over it at [overlayAlpha] (0 to 1). */
private class LayeredPainter(
    private val base: Painter,
    private val overlay: Painter,
    private val overlayAlpha: Float,
) : Painter() {
    /**
     * Layout sizes the image by the base painter alone; the overlay is stretched to the same area
     * when drawn.
     */
    override val intrinsicSize: Size get() = base.intrinsicSize

    override fun DrawScope.onDraw() {
        // The base draws first so the overlay lands on top. An overlayAlpha of 0 shows only the
        // base, and 1 hides it wherever the overlay is opaque.
        with(base) { draw(size) }
        with(overlay) { draw(size, alpha = overlayAlpha) }
    }
}
