package app.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.theme.cardCaption
import app.theme.cardLabel
import app.theme.contentColorFor
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

/**
 * A kid routine step drawn as a 110dp card over its background artwork (image2): the step's circle
 * image (image) top left with the optional icon content top right, and title, subtitle and caption
 * along the bottom. The text takes the given color, else the color worked out from the artwork,
 * else the surface's content color. A disabled step is dimmed by a scrim; with no onClick the card
 * is not clickable.
 */
@Composable
fun KidStepCard(
    modifier: Modifier = Modifier,
    image: ImageSource?,
    color: Color?,
    image2: ImageSource,
    title: StringSource,
    subtitle: StringSource,
    caption: StringSource,
    isEnabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
) {
    // Keyed on the artwork so a new background drops the color derived from the old one.
    var derivedContentColor by remember(image2) { mutableStateOf<Color?>(null) }
    val contentColor = color ?: derivedContentColor ?: contentColorFor(Cloud9Theme.colors.surface)

    Box(
        modifier = modifier
            .height(110.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Cloud9Theme.colors.surface)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
    ) {
        LazyImage(
            image2,
            contentDescription = stringResource(R.string.kids_content_card),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            // The content color is only derived from the artwork when no fixed color was given.
            onState = if (color == null) {
                { overlayInfo -> derivedContentColor = overlayInfo?.titleTextColor }
            } else {
                null
            }
        )
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp, vertical = 8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (image != null) {
                        KidStepCardCircle(image)
                    }
                    // Keeps the circle at the start and the icon at the end, also without a circle.
                    Spacer(modifier = Modifier.weight(1f))
                    icon?.invoke()
                }
                Spacer(modifier = Modifier.weight(1f))
                KidStepCardText(title, subtitle, caption)
            }
        }
        if (!isEnabled) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = .48f))
            )
        }
    }
}

@Composable
private fun KidStepCardCircle(image: ImageSource) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .border(4.dp, BrandPalette.white, CircleShape)
            .clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        LazyImage(
            image,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
private fun KidStepCardText(title: StringSource, subtitle: StringSource, caption: StringSource) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f, fill = false)) {
            Text(
                text = title.buildString(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Cloud9Theme.typography.cardLabel
            )
            // An empty subtitle takes no line.
            val subtitleText = subtitle.buildString()
            if (subtitleText.isNotEmpty()) {
                Text(
                    text = subtitleText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.cardSubtitle
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = caption.buildString(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Cloud9Theme.typography.cardCaption
        )
    }
}
