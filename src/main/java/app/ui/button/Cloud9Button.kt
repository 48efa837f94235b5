/*
 * Draws filled and text buttons whose labels are always one line and cut with an ellipsis when too
 * long. The caller's StringSource is resolved with buildString, and the ButtonStyle and ButtonSize
 * enums are turned into Material settings. The style picks a ButtonColors set from the palette
 * objects, and the size picks the padding and the typography. The text button ignores style, uses
 * fixed padding and has no elevation. Shape, border and interaction source go straight through to
 * the Material components.
 */
package app.ui.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.DangerPalette
import app.theme.StatusPalette
import app.theme.button
import app.theme.buttonSmall
import app.ui5.StringSource
import app.ui5.buildString

/**
 * Filled button whose style chooses its colors and whose size chooses both its padding and its
 * label typography. The default interaction source is remembered, so it survives recomposition.
 */
@Composable
fun Cloud9Button(
    onClick: () -> Unit,
    text: StringSource,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle = ButtonStyle.Primary,
    size: ButtonSize = ButtonSize.Regular,
    shape: Shape = Cloud9Theme.shapes.button(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    border: BorderStroke? = null,
) {
    // Disabled buttons keep their enabled background, and only the label color changes; for
    // example, a Primary label goes from white to BrandPalette.amber.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = style.buttonColors(),
        elevation = elevation,
        shape = shape,
        border = border,
        contentPadding = size.padding,
        interactionSource = interactionSource,
    ) {
        // maxLines = 1 with Ellipsis makes long labels truncate instead of wrapping, so the button
        // never grows taller because of its text.
        Text(
            text = text.buildString(),
            style = textStyle(size = size),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Transparent button with an accent-colored label. Its size changes only the label typography, and
 * its fixed padding equals the Small padding of the filled button (20 by 12 dp).
 */
@Composable
fun Cloud9TextButton(
    onClick: () -> Unit,
    text: StringSource,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Regular,
    shape: Shape = Cloud9Theme.shapes.button(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    border: BorderStroke? = null,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = textButtonColors(),
        elevation = null,
        shape = shape,
        border = border,
        // The padding is fixed and does not depend on the size
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
        interactionSource = interactionSource,
    ) {
        Text(
            text = text.buildString(),
            style = textStyle(size = size),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The when is exhaustive over the enum, so adding a ButtonStyle entry will not compile until it
 * gets a color set here.
 */
@Composable
internal fun ButtonStyle.buttonColors() = when (this) {
    ButtonStyle.Primary -> primaryButtonColors()
    ButtonStyle.SecondaryDark -> secondaryDarkButtonColors()
    ButtonStyle.SecondaryLight -> secondaryLightButtonColors()
    ButtonStyle.Destructive -> destructiveButtonColors()
}

/**
 * In each filled style the disabled background equals the enabled one, so the disabled state is
 * shown only through the content color.
 */
@Composable
private fun primaryButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = AccentPalette.accent,
    contentColor = Color.White,
    disabledBackgroundColor = AccentPalette.accent,
    disabledContentColor = BrandPalette.amber
)

@Composable
private fun secondaryDarkButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = BrandPalette.blueDeep,
    contentColor = Color.White,
    disabledBackgroundColor = BrandPalette.blueDeep,
    disabledContentColor = BrandPalette.amber
)

@Composable
private fun secondaryLightButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = BrandPalette.teal,
    contentColor = Color.White,
    disabledBackgroundColor = BrandPalette.teal,
    disabledContentColor = StatusPalette.neutral
)

@Composable
private fun destructiveButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = DangerPalette.rose,
    contentColor = Color.White,
    disabledBackgroundColor = DangerPalette.rose,
    disabledContentColor = Color.White
)

/**
 * The label color is read from the theme's accent instead of a fixed palette entry, so it follows
 * whatever Cloud9Theme provides.
 */
@Composable
private fun textButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = Color.Transparent,
    contentColor = Cloud9Theme.colors.accent,
    disabledBackgroundColor = Color.Transparent,
    disabledContentColor = StatusPalette.neutral
)

/**
 * Large is 32 by 24, Regular 24 by 16 and Small 20 by 12 dp, so the horizontal padding is always 8
 * dp more than the vertical. Only the filled button reads this.
 */
internal val ButtonSize.padding: PaddingValues
    get() = when (this) {
        ButtonSize.Large -> PaddingValues(horizontal = 32.dp, vertical = 24.dp)
        ButtonSize.Regular -> PaddingValues(horizontal = 24.dp, vertical = 16.dp)
        ButtonSize.Small -> PaddingValues(horizontal = 20.dp, vertical = 12.dp)
    }

/**
 * Large and Regular share the button typography, so they differ only in padding; only Small
 * switches to buttonSmall.
 */
@Composable
internal fun textStyle(size: ButtonSize): TextStyle = when (size) {
    ButtonSize.Large -> Cloud9Theme.typography.button
    ButtonSize.Regular -> Cloud9Theme.typography.button
    ButtonSize.Small -> Cloud9Theme.typography.buttonSmall
}
