/*
 * Builds an icon-and-label button on top of material Button. Its own Size and Style options map to
 * the ButtonSize and ButtonStyle that supply the colours, the content padding and the text style.
 * The caller chooses which side the icon sits on. A 16 dp icon and an 8 dp gap go before or after
 * a label that stays on one line.
 */
package app.ui.button

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.theme.Cloud9Theme
import app.theme.button
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

/**
 * The options of Cloud9IconTextButton. Size and Style are Cloud9Button's, so both buttons look
 * alike side by side.
 */
object IconTextButton {
    /**
     * buttonSize drives both the content padding and the label's text style, so the two always
     * change together.
     */
    enum class Size(internal val buttonSize: ButtonSize) {
        Regular(ButtonSize.Regular),
        Small(ButtonSize.Small),
    }

    enum class IconPosition {
        Left,
        Right,
    }

    /**
     * Each style maps to exactly one ButtonStyle, whose buttonColors() gives the button its
     * enabled and disabled colours.
     */
    enum class Style(internal val buttonStyle: ButtonStyle) {
        Primary(ButtonStyle.Primary),
        SecondaryDark(ButtonStyle.SecondaryDark),
        SecondaryLight(ButtonStyle.SecondaryLight),
        Destructive(ButtonStyle.Destructive),
    }
}

/**
 * Cloud9Button with an icon beside its one-line label. The icon takes the label's colour, so it
 * dims with it while disabled.
 */
@Composable
fun Cloud9IconTextButton(
    onClick: () -> Unit,
    text: StringSource,
    icon: ImageSource,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: IconTextButton.Size = IconTextButton.Size.Regular,
    iconPosition: IconTextButton.IconPosition = IconTextButton.IconPosition.Left,
    style: IconTextButton.Style = IconTextButton.Style.Primary,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = style.buttonStyle.buttonColors(),
        shape = Cloud9Theme.shapes.button(),
        contentPadding = size.buttonSize.padding,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (iconPosition == IconTextButton.IconPosition.Left) {
                // LocalContentColor is the colour Button provides from those colours for its
                // current enabled state. Tinting with it keeps the icon matched to the label.
                LazyIcon(source = icon, modifier = Modifier.size(16.dp), tint = LocalContentColor.current)
                Spacer(Modifier.width(8.dp))
            }
            // A long label is cut with an ellipsis instead of wrapping, so the button keeps its
            // height.
            Text(
                text = text.buildString(),
                style = textStyle(size = size.buttonSize),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Left and Right exclude each other, so exactly one icon is drawn. Each branch puts
            // the spacer between the icon and the label.
            if (iconPosition == IconTextButton.IconPosition.Right) {
                Spacer(Modifier.width(8.dp))
                LazyIcon(source = icon, modifier = Modifier.size(16.dp), tint = LocalContentColor.current)
            }
        }
    }
}
