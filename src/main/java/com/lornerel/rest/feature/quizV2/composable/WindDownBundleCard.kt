/*
 * Draws a wide tappable card for a wind-down sound bundle, with artwork on the left and its texts
 * on the right. WindDownBundleCard owns the card, its selection border and click handling, and
 * gives equal halves to BundleImage and BundleDetails. The caller keeps all state: selected,
 * playing and premium arrive as plain flags, and taps leave through the two callbacks.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R
import app.image.imageLoadingPainter
import app.ui5.visibleOrInvisible
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Secondary

@Composable
fun WindDownBundleCard(
    image: String,
    bundleName: String,
    title: String,
    subtitle: String,
    premium: Boolean = false,
    playing: Boolean = false,
    selected: Boolean = false,
    onTransportActionClicked: () -> Unit = {},
    onBundleClicked: () -> Unit = {}
) {
    // Fades the border between transparent and opaque white instead of adding or removing it, so
    // the 2dp border always takes the same space and the card never shifts when selection toggles.
    val borderAlpha by animateFloatAsState(targetValue = if (selected) 1F else 0F)
    // Width is capped at 324dp and aspect ratio 2 makes height half the width, e.g. 324dp wide
    // gives 162dp tall; border and Card share the 12dp shape so the outline follows the rounded
    // corners.
    Card(
        modifier = Modifier
            .requiredWidthIn(max = 324.dp)
            .aspectRatio(2F)
            .background(Color.Transparent)
            .border(
                width = 2.dp,
                color = Color.White.copy(alpha = borderAlpha),
                shape = RoundedCornerShape(12.dp)
            )
            .clickable {
                // Fires for taps anywhere on the card except the transport icon, whose own
                // clickable takes those taps first.
                onBundleClicked.invoke()
            },
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Both halves have weight 0.5, so at 324dp each is 162dp wide and, with a height of
            // 162dp, the artwork area is square.
            BundleImage(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(.5F),
                image = image,
                premium = premium,
                playing = playing,
                onClick = onTransportActionClicked
            )
            // Secondary fills only this half behind the texts; the card itself stays transparent.
            BundleDetails(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(.5F)
                    .background(Secondary),
                bundleName = bundleName,
                title = title,
                subtitle = subtitle
            )
        }
    }
}

@Composable
private fun BundleDetails(modifier: Modifier, bundleName: String, title: String, subtitle: String) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The Column fills the whole Box, so its Center arrangement, not the Box's TopStart
        // alignment, places the texts: vertically centered as a group, left aligned.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(Spacing.MD),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = bundleName,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                style = TextStyles.Footnote,
            )
            Spacer(modifier = Modifier.height(Spacing.MD))
            Text(
                text = title,
                color = Color.White,
                textAlign = TextAlign.Start,
                style = TextStyles.Caption1,
            )
            Text(
                text = subtitle,
                color = Color.White,
                textAlign = TextAlign.Start,
                style = TextStyles.Caption2,
            )
        }
    }
}

@Composable
private fun BundleImage(
    modifier: Modifier,
    playing: Boolean,
    image: String,
    premium: Boolean,
    onClick: () -> Unit
) {
    // Children draw in order, so the artwork sits at the bottom with the star and transport icon
    // overlaid.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop fills the whole half and trims overflow instead of leaving empty bands when the
        // artwork's shape differs.
        Image(
            painter = imageLoadingPainter(data = image),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Padding comes after size, so it eats into the 42dp box: the star draws smaller than
        // 42dp, inset from the top-left corner by Spacing.MD.
        Image(
            painter = painterResource(id = R.drawable.ic_star),
            contentDescription = null,
            modifier = Modifier
                .size(42.dp)
                .align(Alignment.TopStart)
                .padding(start = Spacing.MD, top = Spacing.MD)
                .visibleOrInvisible(!premium),
            colorFilter = ColorFilter.tint(Color.White)
        )
        Image(
            painter = painterResource(
                id = if (playing) {
                    R.drawable.ic_stop_preview
                } else {
                    R.drawable.ic_play
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .size(IconSize.XL)
                .align(Alignment.Center)
                .clickable {
                    // Only the icon is clickable, so taps elsewhere on the artwork reach the
                    // card's onBundleClicked.
                    onClick.invoke()
                },
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

//region PREVIEW !
@Composable
@Preview(
    widthDp = 324,
    heightDp = 160,
    showBackground = true
)
/**
 * Shows the card at its 324dp maximum width in the premium, unselected, not-playing state, with
 * the callbacks left at their empty defaults.
 */
private fun WindDownBundleCardPreview() {
    RestAndroidTheme {
        WindDownBundleCard(
            image = "",
            bundleName = "ROCKING BABY",
            title = "Rocking Baby",
            subtitle = "Soothing rocking sway at variable speeds",
            premium = true,
            selected = false,
            playing = false
        )
    }
}
//endregion
