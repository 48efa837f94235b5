/*
 * Draws a clickable picker card with a title, an optional subtitle and an image. The image either
 * fills the card as a cropped background or, when iconSize is given, appears as a fixed-size icon
 * centred above the text. Selected cards get a dark gradient behind the text, and hasBorder adds a
 * white outline.
 */
package app.picker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.TextStyles

/**
 * Opaque end colour of the selection gradient, so the bottom edge of a selected card is solid dark
 * blue.
 */
private val backgroundColor = Color(0xFF0A1A34)

@Composable
fun ContentChoiceCard(
    imageSource: ImageSource,
    iconSize: DpSize? = null,
    title: StringSource,
    modifier: Modifier = Modifier,
    hasBorder: Boolean = false,
    selected: Boolean = false,
    subtitle: StringSource? = null,
    titleStyle: TextStyle = TextStyles.nanoStyle,
    subtitleStyle: TextStyle = LocalTextStyle.current,
    containerColor: Color = Color.Unspecified,
    contentColor: Color = Color.White,
    onClick: () -> Unit = {},
) {
    // Null means the Surface draws no outline, so only hasBorder cards get the 2 dp white stroke.
    val border =
        if (hasBorder) {
            BorderStroke(
                width = 2.dp,
                color = Color.White,
            )
        } else {
            null
        }

    // The whole Surface is the click target, and its zero elevation keeps bordered and plain cards
    // flat.
    Surface(
        onClick = onClick,
        modifier = modifier,
        border = border,
        color = containerColor,
        contentColor = contentColor,
        elevation = 0.dp,
    ) {
        // Children draw in order: background image, then gradient, then text. This keeps the text
        // on top of both.
        Box {
            // Without an icon size the image fills the whole card
            if (iconSize == null) {
                LazyImage(
                    modifier = Modifier.fillMaxSize(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    source = imageSource,
                )
            }

            // Drawn after the image, so the gradient darkens the photo without covering the text.
            if (selected) {
                BottomGradientBlock()
            }

            // Anchored to the bottom of the box, so text sits at the card's lower edge with 16 dp
            // inset.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // With iconSize set, the icon's weighted box takes the column's leftover height,
                // pushing the text down and centring the icon above it.
                if (iconSize != null) {
                    CenterIcon(iconSize, imageSource = imageSource)
                }

                // With no subtitle, both the text and its 8 dp spacer are skipped, so the title
                // has no extra gap.
                if (subtitle != null) {
                    Text(text = subtitle.buildString(), style = subtitleStyle)

                    Spacer(Modifier.height(8.dp))
                }

                Text(text = title.buildString(), style = titleStyle)
            }
        }
    }
}

/**
 * Fades from transparent to the dark background over the lower 60 percent of the card's height.
 */
@Composable
private fun BoxScope.BottomGradientBlock() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .fillMaxHeight(0.6f)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Transparent, backgroundColor),
                ),
            ),
    )
}

/**
 * Only called inside a Column, because weight(1f) needs ColumnScope; the image is cropped to
 * exactly iconSize.
 */
@Composable
private fun ColumnScope.CenterIcon(
    iconSize: DpSize,
    imageSource: ImageSource,
) {
    Box(
        modifier = Modifier.weight(1f).fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        LazyImage(
            modifier = Modifier.size(iconSize),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            source = imageSource,
        )
    }
}
