/*
 * Draws a tappable library card: a surface holding a full-bleed cropped image, an optional premium
 * star at the top-left, an optional selected mark at the top-right, and a bottom label. The label
 * shows the title and an optional badge over a blurred copy of the same image. Children of the
 * inner Box are drawn in declaration order, so the icons and the label sit on top of the image.
 * The card takes clicks only when onClick is non-null.
 */
package app.contentlibrary.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.ImageOptions
import app.image.LazyImage
import app.theme.Colors
import app.theme.Dimensions
import app.ui5.BitmapBlur
import app.ui5.BlurTransformationParams
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildPainter
import app.ui5.buildString
import com.lornerel.rest.R

@Composable
fun ExpandedLibraryCard(
    modifier: Modifier = Modifier,
    imageSource: ImageSource2,
    titleSource: StringSource,
    showPremiumIcon: Boolean,
    showSelectedIcon: Boolean,
    backgroundColor: Color = MaterialTheme.colors.surface,
    badge: ImageSource2? = null,
    onClick: (() -> Unit)?
) {
    Surface(
        modifier = modifier,
        color = backgroundColor,
        elevation = 2.dp
    ) {
        // The outline colour is painted under the image, so it shows wherever the image draws
        // nothing.
        val selectableModifier = Modifier
            .fillMaxSize()
            .background(Colors.colorOutline)
            .run {
                // The clickable is built on the already styled modifier and chained onto it
                if (onClick != null) then(clickable(onClick = onClick)) else this
            }
        // Declaration order below sets stacking: image first, then the icons, then the label last,
        // so the label covers the image's lower edge.
        Box(
            modifier = selectableModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            ContentImage(
                imageSource = imageSource,
            )
            if (showPremiumIcon) {
                PremiumIcon()
            }
            if (showSelectedIcon) {
                SelectedIcon()
            }
            BlurredBottomLabel(
                title = titleSource,
                image = imageSource,
                badge = badge
            )
        }
    }
}

/**
 * Decorative marker (null contentDescription), inset 16dp from the top-left corner and tinted with
 * onSurface.
 */
@Composable
private fun BoxScope.PremiumIcon() {
    Icon(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp)
            .size(Dimensions.dp18)
            .align(Alignment.TopStart),
        painter = painterResource(id = R.drawable.ic_star_v2),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurface
    )
}

/**
 * Mirror of PremiumIcon at the top-right corner, with the same 16dp inset, size and tint.
 */
@Composable
private fun BoxScope.SelectedIcon() {
    Icon(
        modifier = Modifier
            .padding(top = 16.dp, end = 16.dp)
            .size(Dimensions.dp18)
            .align(Alignment.TopEnd),
        painter = painterResource(id = R.drawable.ic_selected),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurface
    )
}

/**
 * Crop scaling fills the whole card, so an image whose aspect ratio differs from the card loses
 * its edges rather than leaving empty bands.
 */
@Composable
private fun BoxScope.ContentImage(
    imageSource: ImageSource2,
) {
    LazyImage(
        modifier = Modifier
            .fillMaxSize()
            .align(Alignment.Center),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        source = imageSource
    )
}

/**
 * The label's height comes only from the Row, because the blurred image uses matchParentSize and
 * so does not take part in sizing the Box.
 */
@Composable
private fun BoxScope.BlurredBottomLabel(
    title: StringSource,
    image: ImageSource2,
    badge: ImageSource2?
) {
    val blurParams = BlurTransformationParams(
        radius = 200,
        algorithm = BitmapBlur.StackBlur
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .align(Alignment.BottomCenter),
        contentAlignment = Alignment.CenterStart
    ) {
        // Same source as the card image, but cropped to the label box and aligned to its bottom,
        // so the strip shows the lower part of the picture blurred.
        LazyImage(
            modifier = Modifier
                .matchParentSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            alignment = Alignment.BottomCenter,
            source = image,
            imageOptions = ImageOptions(
                blurParams = blurParams
            )
        )
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width left after the badge and the 16dp gap, so a
            // long title is squeezed instead of pushing the badge out.
            Text(
                text = title.buildString(),
                modifier = Modifier.weight(1f)
            )
            // With no badge the Row has one child, so spacedBy adds no gap and the title spans the
            // full padded width.
            badge?.let {
                // contentDescription is null when the badge has no description.
                Icon(
                    painter = badge.buildPainter(),
                    contentDescription = badge.description?.buildString()
                )
            }
        }
    }
}
