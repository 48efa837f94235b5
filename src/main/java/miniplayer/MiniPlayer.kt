/*
 * Draws the collapsed player row from one MiniPlayerState and shows nothing while its visibility
 * is false. The public composable lays out the row and hands the circular start image and the
 * output destination line to two private helpers. Each nullable field of the state decides whether
 * its element appears at all. Taps go out through the three callbacks and change no state here.
 * outputAccentTint is read in two places, so the destination line and the selector icon switch to
 * the accent colour together.
 */
package miniplayer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.paragraphSmall
import app.ui5.ImageSource2
import app.ui5.buildPainter
import app.ui5.buildString
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight

/**
 * The collapsed player row for [playing]: start image over its colour gradient, the title lines
 * with the output destination, the output selector and the power button. Nothing is drawn while
 * [MiniPlayerState.visibility] is false. Tapping the row calls [onMiniPlayerPressed], the output
 * icon [onSpeakerPressed] and the power button [onClose].
 */
@Composable
fun MiniPlayer(
    playing: MiniPlayerState,
    onMiniPlayerPressed: () -> Unit,
    onClose: () -> Unit,
    onSpeakerPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Changes to visibility animate the row in and out instead of removing it at once; the
    // caller's modifier goes on this animated container, not on the row.
    AnimatedVisibility(visible = playing.visibility, modifier = modifier) {
        // Modifier order matters: background and clickable come before padding, so the padded area
        // is also tinted and tappable, and the height applies inside the padding, making the
        // content area MiniPlayerHeight tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Cloud9Theme.colors.secondaryBackground)
                .clickable(onClick = onMiniPlayerPressed)
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(MiniPlayerHeight),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The image, its gradient and the dim flag travel together, because the helper stacks
            // them in one clipped circle.
            MiniPlayerStartImage(playing.startImage, playing.colorGradientPainter, playing.startImageDimmed)
            // weight(1f) gives the text column whatever width the image and the buttons leave, so
            // the buttons keep their size and long titles are ellipsized instead.
            Column(modifier = Modifier.weight(1f)) {
                // With no small title this line is skipped and the title becomes the first line.
                playing.smallTitle?.let { smallTitle ->
                    Text(
                        text = smallTitle.buildString(),
                        color = Cloud9Theme.colors.textSecondary,
                        style = Cloud9Theme.typography.paragraphSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Text(
                    text = playing.title.buildString(),
                    color = Cloud9Theme.colors.textPrimary,
                    style = Cloud9Theme.typography.paragraph,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Shown only while the sound plays somewhere other than the device itself.
                playing.outputDestinationInfo?.let { info ->
                    MiniPlayerOutputDestination(playing.outputDestinationIcon, info.buildString(), playing.outputAccentTint)
                }
            }
            // With no selection icon no button is drawn, so onSpeakerPressed cannot fire.
            playing.outputSelectionIcon?.let { icon ->
                IconButton(onClick = onSpeakerPressed) {
                    // Uses the same accent flag as the destination line, so the icon and the
                    // destination text change colour together.
                    Icon(
                        painter = icon.buildPainter(),
                        contentDescription = null,
                        tint = if (playing.outputAccentTint) Cloud9Theme.colors.primaryAccent else Cloud9Theme.colors.textPrimary,
                    )
                }
            }
            // onClose can only be triggered while powerButtonVisibility is true.
            if (playing.powerButtonVisibility) {
                IconButton(onClick = onClose, content = MiniPlayerComposables.powerOffIconLambda)
            }
        }
    }
}

/**
 * Both layers are clipped to one circle of MiniPlayerHeight; if both sources are null the circle
 * stays empty but still takes its space in the row.
 */
@Composable
private fun MiniPlayerStartImage(image: ImageSource2?, gradient: ImageSource2?, dimmed: Boolean) {
    // The gradient fills the circle behind the image; a dimmed image is drawn at half strength.
    Box(
        modifier = Modifier.size(MiniPlayerHeight).clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first, so the gradient lies beneath the image in the Box.
        gradient?.let {
            Image(
                painter = it.buildPainter(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(MiniPlayerHeight),
            )
        }
        // A dimmed image is drawn at alpha 0.5, so half of the gradient behind it shows through.
        image?.let {
            Image(
                painter = it.buildPainter(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(MiniPlayerHeight).alpha(if (dimmed) 0.5f else 1f),
            )
        }
    }
}

@Composable
private fun MiniPlayerOutputDestination(icon: ImageSource2?, info: String, accent: Boolean) {
    // One colour serves both the icon and the text, so they never disagree.
    val color = if (accent) Cloud9Theme.colors.primaryAccent else Cloud9Theme.colors.textSecondary
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Without an icon only the text is shown, and the 4.dp gap is not added because spacing
        // only falls between children that are present.
        icon?.let {
            Icon(painter = it.buildPainter(), contentDescription = null, tint = color, modifier = Modifier.size(12.dp))
        }
        Text(
            text = info,
            color = color,
            style = Cloud9Theme.typography.paragraphSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
