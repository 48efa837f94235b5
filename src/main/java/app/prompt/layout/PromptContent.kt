/*
 * Lays out a fixed-width prompt as one vertical column: an optional image, the caller's extra
 * content, an optional title, the body content, then up to three dialog buttons.
 * promptContentColumn is the only layout path, and promptContentColumnWithTitle only supplies
 * centred paragraph text as its body. The private helpers each draw one section. The
 * ContentArrangement value decides whether buttons share a row or stack, and each null button is
 * simply left out.
 */
package app.prompt.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import app.ui.button.Cloud9Button
import app.ui4.DialogButton
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import androidx.compose.material.Text

/**
 * Builds the column from top to bottom with fixed spacers between sections, so the gaps between
 * sections do not depend on which optional parts are present.
 */
@Composable
fun promptContentColumn(
    image: ImageSource?,
    modifier: Modifier = Modifier,
    extraContent: @Composable () -> Unit = {},
    title: StringSource? = null,
    imageShape: ImageShape = ImageShape.Circle,
    neutralButton: DialogButton.NeutralButton? = null,
    positiveButton: DialogButton.PositiveButton? = null,
    negativeButton: DialogButton.NegativeButton? = null,
    arrangement: ContentArrangement = ContentArrangement.Stacked,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The width is pinned at 330dp, so full-width images and buttons inside are sized from this
    // value, not from the screen.
    Column(
        modifier = modifier.width(330.dp).wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Circle images get extra spacing above them
        if (imageShape == ImageShape.Circle && image != null) {
            // Aspect-ratio images get no gap here, so they start at the top edge of the column.
            Spacer(
                modifier = Modifier.height(24.dp)
            )
        }

        if (image != null) {
            showPromptImage(
                image = image,
                imageShape = imageShape
            )
        }
        // This spacer is drawn even when there is no image, so the first text always has at least
        // 24dp above it.
        Spacer(
            modifier = Modifier.height(24.dp)
        )
        // Extra content goes above the title, not below the body.
        extraContent()
        if (title != null) {
            showTitleBlock(title = title)
        }
        content()
        Spacer(
            modifier = Modifier.height(16.dp)
        )
        // Both layouts get the same three nullable buttons; if all are null, only the 16dp and
        // 24dp spacers remain below the content.
        when (arrangement) {
            ContentArrangement.Spaced ->
                showPromptButtonsRow(
                    neutralButton = neutralButton,
                    positiveButton = positiveButton,
                    negativeButton = negativeButton
                )
            ContentArrangement.Stacked ->
                showStackedPromptButtons(
                    neutralButton = neutralButton,
                    positiveButton = positiveButton,
                    negativeButton = negativeButton,
                )
        }
        Spacer(
            modifier = Modifier.height(24.dp)
        )
    }
}

/**
 * Uses promptContentColumn with a single centred paragraph as the body. The title, image and
 * buttons are passed through unchanged.
 */
@Composable
fun promptContentColumnWithTitle(
    text: StringSource,
    image: ImageSource?,
    modifier: Modifier = Modifier,
    extraContent: @Composable () -> Unit = {},
    title: StringSource? = null,
    imageShape: ImageShape = ImageShape.Circle,
    neutralButton: DialogButton.NeutralButton? = null,
    positiveButton: DialogButton.PositiveButton? = null,
    negativeButton: DialogButton.NegativeButton? = null,
    arrangement: ContentArrangement = ContentArrangement.Stacked
) {
    promptContentColumn(
        image = image,
        modifier = modifier,
        extraContent = extraContent,
        title = title,
        imageShape = imageShape,
        neutralButton = neutralButton,
        positiveButton = positiveButton,
        negativeButton = negativeButton,
        arrangement = arrangement
    ) {
        // Body text uses the paragraph style and body colour with the same 24dp side inset as the
        // title, so the two line up.
        Text(
            text = text.buildString(),
            modifier = Modifier.padding(
                horizontal = 24.dp
            ),
            style = Cloud9Theme.typography.paragraph,
            color = Cloud9Theme.colors.bodyText,
            textAlign = TextAlign.Center
        )

    }
}

/**
 * Lays out buttons side by side, left to right as negative, neutral, positive. Each present button
 * gets weight 1f, so they split the row equally.
 */
@Composable
private fun showPromptButtonsRow(
    neutralButton: DialogButton?,
    positiveButton: DialogButton?,
    negativeButton: DialogButton?
) {
    // With the 12dp side padding, 306dp of the 330dp width is left. Two buttons minus one 12dp gap
    // get 147dp each, and three buttons get 94dp each.
    Row(
        modifier = Modifier.padding(
            horizontal = 12.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (negativeButton != null) {
            Cloud9Button(
                onClick = negativeButton.onClick,
                text = negativeButton.text,
                modifier = Modifier.weight(
                    1f
                ),
                style = negativeButton.type
            )
        }
        if (neutralButton != null) {
            Cloud9Button(
                onClick = neutralButton.onClick,
                text = neutralButton.text,
                modifier = Modifier.weight(
                    1f
                ),
                style = neutralButton.type
            )
        }
        if (positiveButton != null) {
            Cloud9Button(
                onClick = positiveButton.onClick,
                text = positiveButton.text,
                modifier = Modifier.weight(
                    1f
                ),
                style = positiveButton.type
            )
        }
    }
}

/**
 * Sizes the image by shape and lets LazyImage crop the source to fill that box.
 */
@Composable
private fun showPromptImage(
    image: ImageSource,
    imageShape: ImageShape
) {
    val clipModifier = when (imageShape) {
        ImageShape.Circle -> {
            // A fixed 200dp square, clipped to a circle.
            Modifier.size(200.dp).clip(CircleShape)
        }
        ImageShape.AspectRatio -> {
            // Full column width at a 1.5 ratio: 330dp wide gives a 220dp-tall box with square
            // corners.
            Modifier.fillMaxWidth().aspectRatio(
                ratio = 1.5f
            )
        }
    }
    // A null contentDescription leaves the image without a spoken label for accessibility
    // services.
    LazyImage(
        modifier = clipModifier,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        source = image
    )
}

/**
 * Stacks the buttons top to bottom as positive, negative, neutral, 12dp apart, which is a
 * different order from the row layout.
 */
@Composable
private fun showStackedPromptButtons(
    neutralButton: DialogButton?,
    positiveButton: DialogButton?,
    negativeButton: DialogButton?
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (positiveButton != null) {
            Cloud9Button(
                onClick = positiveButton.onClick,
                text = positiveButton.text,
                modifier = Modifier.fillMaxWidth().padding(
                    horizontal = 24.dp
                ),
                style = positiveButton.type
            )
        }
        if (negativeButton != null) {
            Cloud9Button(
                onClick = negativeButton.onClick,
                text = negativeButton.text,
                modifier = Modifier.fillMaxWidth().padding(
                    horizontal = 24.dp
                ),
                style = negativeButton.type
            )
        }
        if (neutralButton != null) {
            Cloud9Button(
                onClick = neutralButton.onClick,
                text = neutralButton.text,
                modifier = Modifier.fillMaxWidth().padding(
                    horizontal = 24.dp
                ),
                style = neutralButton.type
            )
        }
    }
}

/**
 * Draws the title in the title style and colour, followed by an 8dp gap before the body content.
 */
@Composable
private fun showTitleBlock(title: StringSource) {
    Text(
        text = title.buildString(),
        modifier = Modifier.padding(
            horizontal = 24.dp
        ),
        style = Cloud9Theme.typography.title,
        color = Cloud9Theme.colors.titleText,
        textAlign = TextAlign.Center
    )
    Spacer(
        modifier = Modifier.height(8.dp)
    )
}
