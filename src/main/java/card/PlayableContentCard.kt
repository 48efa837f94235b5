/*
 * Draws a wide two-pane card: the left half shows the cropped image with a star marker and a
 * play/stop button, and the right half stacks the title, an optional subtitle and a caption on a
 * muted background. Tapping anywhere calls onClick, while the centre button calls onPlayClick. The
 * highlighted flag only fades a white border in or out.
 */
package card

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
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
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.visibleOrInvisible
import app.theme.Colors
import app.theme.Dimensions
import app.theme.TextStyles
import com.lornerel.rest.R

@Composable
fun PlayableContentCard(
    image: ImageSource,
    header: String,
    subtitle: String?,
    caption: String,
    starDisabled: Boolean = false,
    isPlaying: Boolean = false,
    highlighted: Boolean = false,
    onPlayClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // Animates between 0 and 1 rather than switching at once, and serves as the border's alpha, so
    // the 2dp border is always there and highlighting changes only its opacity.
    val highlightAlpha by animateFloatAsState(if (highlighted) 1f else 0f)
    // Height is capped at 324dp and aspectRatio keeps width twice the height, so a 400dp-wide slot
    // gives a 400 by 200dp card. Border and surface share the 12dp corner shape so the outline
    // follows the clipped edge.
    Surface(
        modifier = Modifier
            .heightIn(max = 324.dp)
            .aspectRatio(2f)
            .background(Color.Transparent)
            .border(
                width = 2.dp,
                color = Color.White.copy(alpha = highlightAlpha),
                shape = RoundedCornerShape(12.dp)
            )
            .clickable(enabled = true, onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp
    ) {
        // Both children take weight 0.5, so each gets exactly half the width and SpaceEvenly has
        // no leftover space to spread.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {

            // Left half, holding the image and its overlaid controls.
            ContentImage(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f),
                isPlaying = isPlaying,
                image = image,
                starDisabled = starDisabled,
                onPlayClick = onPlayClick
            )

            // Right half; the muted background sits behind the text only.
            ContentDetails(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f)
                    .background(Colors.colorMuted),
                title = header,
                subtitle = subtitle,
                caption = caption
            )
        }
    }
}

/**
 * Box children are drawn in order, so the star and the play button lie on top of the image.
 */
@Composable
private fun ContentImage(
    modifier: Modifier,
    isPlaying: Boolean,
    image: ImageSource,
    starDisabled: Boolean,
    onPlayClick: () -> Unit
) {
    Box(modifier = modifier) {
        LazyImage(
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            source = image,
            contentDescription = null
        )
        // Size is applied before padding, so the 42dp box loses 16dp on the top and start sides
        // and the star is drawn 26dp square, inset 16dp from the top-left corner. Whether it shows
        // is passed as the inverse of starDisabled.
        Image(
            modifier = Modifier
                .size(42.dp)
                .align(Alignment.TopStart)
                .padding(start = 16.dp, top = 16.dp)
                .visibleOrInvisible(!starDisabled),
            painter = painterResource(R.drawable.ic_star),
            contentDescription = null,
            colorFilter = ColorFilter.tint(Color.White)
        )
        // Has its own clickable, so a tap on this 64dp icon goes to onPlayClick instead of the
        // card's onClick. The icon shows stop while isPlaying is true and play otherwise.
        Image(
            modifier = Modifier
                .size(Dimensions.dp64)
                .align(Alignment.Center)
                .clickable(enabled = true, onClick = onPlayClick),
            painter = painterResource(
                if (isPlaying) R.drawable.ic_stop_preview
                else R.drawable.ic_play
            ),
            colorFilter = ColorFilter.tint(Color.White),
            contentDescription = null
        )
    }
}

@Composable
private fun ContentDetails(
    modifier: Modifier,
    title: String,
    subtitle: String?,
    caption: String
) {
    Box(modifier = modifier) {
        // Vertically centred with 16dp padding on every side.
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                style = TextStyles.hintStyle
            )
            // The only gap is after the title, so the subtitle, or the caption when subtitle is
            // null, sits directly below it with no space between the lower lines.
            Spacer(Modifier.height(16.dp))
            // A null subtitle skips the line entirely and leaves no empty slot.
            subtitle?.let {
                Text(
                    it,
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    style = TextStyles.subtitleStyle
                )
            }
            Text(
                caption,
                color = Color.White,
                textAlign = TextAlign.Start,
                style = TextStyles.linkStyle
            )
        }
    }
}
