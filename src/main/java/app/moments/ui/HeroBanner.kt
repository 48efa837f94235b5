/*
 * Draws a hero banner from an EditFormHero by stacking layers in a Box. First comes an optional
 * background color, then a full-size cropped overlay image, then a row pinned to the bottom. That
 * row holds a column with the title and selection text, plus an optional circular image on the
 * right. HeroBannerTitle puts an optional icon before the uppercased title. Both text styles
 * default to theme typography recolored white, and callers can override either one.
 */
package app.moments.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.editform.EditFormHero
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.paragraph

@Composable
fun HeroBanner(
    modifier: Modifier,
    data: EditFormHero,
    titleStyle: TextStyle = defaultTitleTextStyle(),
    selectionStyle: TextStyle = defaultSelectionTextStyle(),
) {
    // The background is chained after the caller's modifier, so the caller's size and padding
    // apply first. A null backgroundColor passes the modifier through unchanged.
    Box(
        modifier = data.backgroundColor?.let {
            modifier.then(Modifier.background(it))
        } ?: modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // It is declared first so it draws beneath the row, and it fills the whole box, cropped to
        // cover it.
        LazyImage(
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            source = data.overlayImageSource
        )

        // It is aligned to the box's bottom center with 24dp bottom and 16dp side padding, so the
        // text sits over the lower part of the overlay image.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) gives the text column whatever width the circle image leaves. Without a
            // circle image, it takes the full padded width.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .align(Alignment.Bottom),
            ) {
                HeroBannerTitle(data.iconImageSource, data.title, titleStyle)

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    data.selection.buildString(),
                    style = selectionStyle,
                )
            }

            // Right Image
            data.circleImageSource?.let {
                // Clipping to CircleShape before drawing the border keeps the crop and the red
                // ring on the same circle. This is only composed when circleImageSource is
                // non-null.
                LazyImage(
                    modifier = Modifier
                        .size(Dimensions.circleImageSize)
                        .clip(CircleShape)
                        .border(2.dp, Color.Red, CircleShape)
                        .align(Alignment.CenterVertically),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    source = data.circleImageSource
                )
            }
        }
    }
}

@Composable
private fun HeroBannerTitle(icon: ImageSource?, title: StringSource, style: TextStyle) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 8dp spacer lives inside this block, so a missing icon leaves no leading gap before
        // the title.
        icon?.let {
            LazyImage(
                modifier = Modifier.size(Dimensions.dp48),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                source = icon,
            )

            Spacer(modifier = Modifier.width(8.dp))
        }

        // Kotlin's uppercase() is locale-invariant, so the title renders the same on every device
        // locale.
        Text(
            title.buildString().uppercase(),
            style = style,
        )
    }
}

/**
 * copy keeps the theme's paragraph metrics and only swaps the color. The function is composable
 * because it reads Cloud9Theme.
 */
@Composable
private fun defaultTitleTextStyle() = Cloud9Theme.typography.paragraph.copy(
    color = Cloud9Theme.colors.white,
)

@Composable
private fun defaultSelectionTextStyle() = Cloud9Theme.typography.selection.copy(
    color = Cloud9Theme.colors.white,
)
