/*
 * Renders a full-width card row with a cropped thumbnail from the sound image, an optional small
 * circular badge drawn over it from a Background, a one-line title, an optional one-line subtitle
 * and any trailing caller content. Cloud9EditableContentCard resolves its surface colors, then
 * lays out ContentImages, ContentColumn and content in one Row. The single isEnabled flag is
 * passed to both helpers: when it is false, the images fade and the title switches to the
 * secondary text color.
 */
package cloud9.card

import app.theme.paragraph
import app.theme.paragraphSmall
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.buildString
import app.image.BorderCircularImage
import app.image.LazyImage
import app.cloud9.Cloud9LayeredCircle
import app.theme.Cloud9Theme
import app.theme.Dimensions
import ui.background.Background
import com.lornerel.rest.R

@Composable
fun Cloud9EditableContentCard(
    title: StringSource,
    subtitle: StringSource? = null,
    sound: ImageSource2,
    background: Background? = null,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
    elevation: Dp = 2.dp,
    color: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    content: @Composable () -> Unit = {},
) {
    // Color.Unspecified means no override here. color falls back to the theme surface color and
    // contentColor to onSurface, each on its own, so a caller can override just one of them.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp),
        elevation = elevation,
        color = if (color == Color.Unspecified) {
            Cloud9Theme.colors.surface
        } else {
            color
        },
        contentColor = if (contentColor == Color.Unspecified) {
            Cloud9Theme.colors.onSurface
        } else {
            contentColor
        },
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ContentImages(
                isEnabled,
                sound,
                background,
            )

            // weight(1f) gives the text column only the width left after the fixed-size images and
            // the unweighted trailing content are measured. A long title is then ellipsized
            // instead of pushing content out of the row.
            ContentColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
                isEnabled = isEnabled,
                title = title,
                subtitle = subtitle,
            )
            // Trailing content is placed after the padded text column. It is measured at its own
            // size, because only the column carries a weight.
            content()
        }
    }
}

/**
 * The title is always exactly one line, and only its color depends on isEnabled. The subtitle
 * keeps the secondary color in both states.
 */
@Composable
private fun ContentColumn(
    modifier: Modifier,
    isEnabled: Boolean,
    title: StringSource,
    subtitle: StringSource?,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title.buildString(),
            color = if (isEnabled) {
                Cloud9Theme.colors.textPrimary
            } else {
                Cloud9Theme.colors.textSecondary
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Cloud9Theme.typography.paragraph
        )

        // With a null subtitle only the title is shown, but the card still keeps its 64dp minimum
        // height from the Surface.
        subtitle?.let {
            Text(
                text = subtitle.buildString(),
                color = Cloud9Theme.colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Cloud9Theme.typography.paragraphSmall
            )
        }
    }
}

@Composable
private fun ContentImages(
    isEnabled: Boolean,
    sound: ImageSource2,
    background: Background?,
) {
    // The alpha is applied to the outer Box, so the thumbnail and any badge fade together when the
    // card is disabled.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .applyEnabledAlpha(isEnabled, disabledAlphaReduction = 0.32f),
    ) {
        // The thumbnail is a fixed 114 by 64 dp box, matching the card's 64dp minimum height. Crop
        // scaling fills it without letterboxing, and the 4dp rounded clip trims the corners.
        LazyImage(
            modifier = Modifier
                .size(
                    width = 114.dp,
                    height = 64.dp
                )
                .clip(RoundedCornerShape(4.dp)),
            contentDescription = stringResource(R.string.background_image),
            contentScale = ContentScale.Crop,
            source = sound,
        )

        // The outer Box stacks its children at the top start, so the badge is drawn over the
        // thumbnail, 10dp in from the left and 6dp down.
        background?.let {
            Box(
                modifier = Modifier.padding(start = 10.dp, top = 6.dp),
            ) {
                // This when is a statement with no else branch. A Background that is neither
                // Bordered nor Layered draws no badge, while the two handled kinds both render at
                // Dimensions.dp18.
                when (background) {
                    is Background.Bordered -> {
                        BorderCircularImage(
                            image = background.background,
                            size = Dimensions.dp18,
                            borderColor = background.borderColor
                        )
                    }
                    is Background.Layered -> {
                        Cloud9LayeredCircle(
                            images = background.images,
                            size = Dimensions.dp18
                        )
                    }
                }
            }
        }
    }
}
