/*
 * Draws a layered circular item. CircleView centers a stack of three layers: a clipped background
 * circle (an image or a plain color, an optional overlay and an optional gradient), a smaller
 * foreground circle, and an optional corner icon. The foreground diameter is the outer size minus
 * the border width, so a ring of the background stays visible around it. ForegroundIconView draws
 * a similar colored circle with a small centered icon instead of a full-size cropped image.
 */
package app.circles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.Colors
import app.theme.Dimensions
import app.ui5.ImageSource2

/**
 * The caller's modifier is applied before the size and circle clip, so every layer inside, the
 * gradient included, is cut to the circle. The deep blue background shows through any transparent
 * areas of the images.
 */
@Composable
fun BackgroundScheduledItemView(
    modifier: Modifier = Modifier,
    size: Dp,
    image: ImageSource2?,
    overlay: ImageSource2? = null,
    showBorder : Boolean = false
) {
    Box(
        modifier = Modifier
            .then(modifier)
            .size(size)
            .clip(CircleShape)
            .background(BrandPalette.blueDeep)
    ) {
        // Without an image, the circle is filled with a plain placeholder color
        LazyImage(
            modifier = Modifier.matchParentSize(),
            null,
            contentScale = ContentScale.Crop,
            source = image ?: ImageSource2.fromColor(BrandPalette.blueDeep)
        )
        // The overlay is drawn after the base image, so it sits on top. Both layers match the
        // parent's size.
        if( overlay != null ) {
            LazyImage(
                modifier = Modifier.matchParentSize(),
                null,
                contentScale = ContentScale.Crop,
                source = overlay
            )
        }
        // The showBorder flag draws a vertical gradient over the whole circle rather than an
        // outline. It runs from Colors.colorOverlay at the top to transparent at the bottom.
        if( showBorder ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(Colors.colorOverlay, Color.Transparent)))
            )
        }
    }
}

@Composable
fun CircleView(
    modifier: Modifier = Modifier,
    foregroundOverlay : ImageSource2,
    backgroundImage: ImageSource2? = null,
    overlayImage: ImageSource2? = null,
    showBorder: Boolean,
    foregroundIcon : ImageSource2? = null,
    size: Dp,
    borderWidth : Dp = 10.dp,
    shadow : Dp? = null,
    showInset: Boolean = true,
) {
    Box(
        modifier = modifier.then(Modifier.wrapContentSize()),
        contentAlignment = Alignment.Center
    ) {
        // With showInset, 4dp of padding is added on every side. A 60dp size then takes 68dp in
        // total.
        Box(
            modifier = if (showInset) Modifier.then(Modifier.padding(4.dp)) else Modifier,
            contentAlignment = Alignment.Center
        ) {
            BackgroundScheduledItemView(
                size = size,
                image = backgroundImage,
                overlay = overlayImage,
                showBorder = showBorder
            )
            // The foreground circle is inset by the border width
            ForegroundScheduledItemView(foregroundOverlay, size - borderWidth)
            // The icon is pinned to the top-end corner of the padded box. Its size comes from
            // shadow, or Dimensions.dp18 when shadow is null.
            if (foregroundIcon != null) {
                LazyImage(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(shadow ?: Dimensions.dp18),
                    null,
                    source = foregroundIcon
                )
            }
        }
    }
}

@Composable
fun ForegroundIconView(foregroundOverlay: ImageSource2, size: Dp,) {
    // The icon stays at Dimensions.dp18 whatever the circle's size, and it is centered in the
    // circle.
    Box(
        modifier = Modifier
            .background(Colors.colorPrimary, CircleShape)
            .size(size),
        contentAlignment = Alignment.Center
    ) {
        LazyImage(
            modifier = Modifier.size(Dimensions.dp18),
            null,
            source = foregroundOverlay
        )
    }
}

@Composable
fun ForegroundScheduledItemView(
    foregroundOverlay: ImageSource2,
    size : Dp
) {
    Box(
        modifier = Modifier
            .background(Colors.colorPrimary, CircleShape)
            .size(size),
        contentAlignment = Alignment.Center
    ) {
        // The image is clipped and cropped to fill the same diameter as its box. The colorPrimary
        // circle behind it shows only where the image is transparent.
        LazyImage(
            modifier = Modifier
                .size(size)
                .clip(CircleShape),
            null,
            contentScale = ContentScale.Crop,
            source = foregroundOverlay
        )
    }
}
