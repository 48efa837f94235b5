/*
 * Renders a clickable, full-width card showing an optional leading icon, then a label and a time
 * value pushed to opposite ends of one row. The Surface handles clicks and shape with no
 * elevation, and takes its content color from contentColorFor applied to the surface color. An
 * outer Row places the icon before an inner Row, which spreads the two texts apart. Both
 * StringSource values are resolved with buildString during composition, and both texts share one
 * textStyle.
 */
package card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.theme.Cloud9Theme
import app.theme.cardShape
import app.theme.contentColorFor
import app.theme.paragraph
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

/**
 * Default arguments are evaluated in the caller's composition, so textColor picks up the
 * LocalContentAlpha in effect where the card is used.
 */
@Suppress("unused")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TimeSelectCard(
    modifier: Modifier = Modifier,
    label: StringSource,
    time: StringSource,
    image: ImageSource? = null,
    textStyle: TextStyle = Cloud9Theme.typography.paragraph,
    textColor: Color = Cloud9Theme.colors.labelText.copy(alpha = LocalContentAlpha.current),
    backgroundColor: Color = Cloud9Theme.colors.valueText,
    contentColor: Color = Cloud9Theme.colors.cardSurface,
    shape: Shape = Cloud9Theme.shapes.cardShape(),
    onClick: () -> Unit,
) {
    // The card surface uses contentColor; the time text uses backgroundColor
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        shape = shape,
        color = contentColor,
        contentColor = contentColorFor(contentColor),
        elevation = 0.dp,
    ) {
        // The 16.dp padding applies on every side inside the Surface, so the clickable area
        // extends past the content by that margin.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (image != null) {
                // CenterVertically overrides the row's Top alignment for the icon alone, and the
                // icon is tinted with the same color as the label.
                LazyIcon(
                    source = image,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterVertically)
                        .padding(end = 16.dp),
                    description = null,
                    tint = textColor,
                )
            }
            // fillMaxWidth takes all width left after the icon, which SpaceBetween needs to push
            // the time to the end edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = label.buildString(),
                    color = textColor,
                    style = textStyle,
                )
                // As the last child without a weight, the time is measured after the label, so a
                // long label can leave it little room.
                Text(
                    text = time.buildString(),
                    color = backgroundColor,
                    style = textStyle,
                )
            }
        }
    }
}
