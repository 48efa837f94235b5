/*
 * Draws a toggle-style button whose colors reflect a selection flag held by the caller, with an
 * optional leading icon and a text label. The button keeps no state of its own. Each tap reports
 * the opposite of the current selected value through onClick. The look changes only when the
 * caller passes a new selected value back in, because selectButtonColors picks the background from
 * that flag on every recomposition.
 */
package app.ui.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.button

import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildPainter
import app.ui5.buildString

@Composable
fun Cloud9SelectButton(
    onClick: (Boolean) -> Unit,
    icon: ImageSource2? = null,
    text: StringSource,
    textColor: TextAlign = TextAlign.Center,
    textStyle: TextStyle = Cloud9Theme.typography.button,
    selected: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape = Cloud9Theme.shapes.button(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation = ButtonDefaults.elevation(),
    border: BorderStroke? = null,
    maxLines: Int = 1,
) {
    // Tapping reports the requested next state, not the current one: with selected = false the
    // callback receives true, and with selected = true it receives false.
    Button(
        onClick = {
            onClick(!selected)
        },
        modifier = modifier,
        interactionSource = interactionSource,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = selectButtonColors(selected),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 16.dp
        )
    ) {
        // The icon and its 16 dp gap appear only when an icon is supplied, and the icon has no
        // content description, so the label alone names the button.
        icon?.let {
            Icon(
                painter = it.buildPainter(),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
        // Text that does not fit in maxLines lines (one by default) is cut with an ellipsis
        // instead of growing the button.
        Text(
            text.buildString(),
            textAlign = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = textStyle,
        )
        // Занимает оставшуюся ширину, прижимая содержимое к началу кнопки
        if (icon != null || textColor == TextAlign.Left) {
            // Without this spacer the Button content row keeps its centered arrangement, so a
            // label with no icon and non-Left alignment stays centered.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun selectButtonColors(selected: Boolean = false): ButtonColors {
    // Only the enabled background depends on the flag: accent when selected, green otherwise.
    val bgColor = if (selected)
        AccentPalette.accent
    else
        BrandPalette.green
    // Arguments are positional: background, content color (white), then the disabled background
    // and disabled content colors.
    return ButtonDefaults.buttonColors(
        bgColor,
        Color.White,
        BrandPalette.blueDeep,
        BrandPalette.amber
    )
}
