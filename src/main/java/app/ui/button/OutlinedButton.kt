/*
 * Wraps Material's OutlinedButton with theme-based defaults and renders a single line of text from
 * a StringSource. The variant picks the default colors and the border. The size picks the content
 * padding and the text style. Elevation is turned off. The helper functions below are plain
 * lookups from enum to style value, called while the button is composed.
 */
package app.ui.button

import app.theme.buttonSmall
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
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
import app.theme.button
import app.ui5.StringSource
import app.ui5.buildString

/**
 * The colors default comes from the variant, but the border is always computed from the variant
 * and the enabled flag, so custom colors leave the border unchanged.
 */
@Composable
fun OutlinedButton(
    onClick: () -> Unit,
    text: StringSource,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variant: ButtonVariant = ButtonVariant.Primary,
    size: ButtonSize2 = ButtonSize2.Regular,
    colors: ButtonColors = buttonColors(variant),
    shape: Shape = Cloud9Theme.shapes.button(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // Setting contentPadding replaces Material's default padding with the size-based values from
    // buttonPadding.
    androidx.compose.material.OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = null,
        shape = shape,
        border = border(variant, enabled),
        colors = colors,
        contentPadding = buttonPadding(size)
    ) {
        // A single line with an ellipsis keeps the button height steady: long labels are cut off,
        // not wrapped.
        Text(
            text = text.buildString(),
            style = textStyle(size),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun textStyle(size: ButtonSize2): TextStyle {
    // Large and Regular share the same button style; only Small uses buttonSmall, so Large and
    // Regular differ only in padding.
    return when (size) {
        ButtonSize2.Large -> Cloud9Theme.typography.button
        ButtonSize2.Regular -> Cloud9Theme.typography.button
        ButtonSize2.Small -> Cloud9Theme.typography.buttonSmall
    }
}

@Composable
private fun border(variant: ButtonVariant, enabled: Boolean): BorderStroke? {
    // Primary gets a 2 dp stroke whose color switches on enabled; Destructive returns null, so it
    // is drawn without any border.
    return when (variant) {
        ButtonVariant.Primary -> {
            BorderStroke(
                width = 2.dp,
                color = if (enabled) AccentPalette.accent else BrandPalette.amber
            )
        }

        ButtonVariant.Destructive -> null
    }
}

/**
 * This runs only as the default for the colors parameter, that is, when the caller passes no
 * colors.
 */
@Composable
private fun buttonColors(
    variant: ButtonVariant
): ButtonColors = when (variant) {
    ButtonVariant.Primary -> primaryButtonColors()
    ButtonVariant.Destructive -> destructiveButtonColors()
}

/**
 * The disabled colors match the enabled ones, so color alone does not show the disabled state.
 */
@Composable
private fun destructiveButtonColors() =
    ButtonDefaults.buttonColors(
        backgroundColor = DangerPalette.rose,
        contentColor = Color.White,
        disabledBackgroundColor = DangerPalette.rose,
        disabledContentColor = Color.White
    )

/**
 * This is not composable because it reads no theme; for example, Regular gives 24 dp left and
 * right and 16 dp top and bottom.
 */
private fun buttonPadding(
    size: ButtonSize2
): PaddingValues = when (size) {
    ButtonSize2.Large -> PaddingValues(horizontal = 32.dp, vertical = 24.dp)
    ButtonSize2.Regular -> PaddingValues(horizontal = 24.dp, vertical = 16.dp)
    ButtonSize2.Small -> PaddingValues(horizontal = 20.dp, vertical = 12.dp)
}

/**
 * The background is transparent in both states, so the border forms the visible outline; only the
 * content color changes when disabled.
 */
@Composable
private fun primaryButtonColors() =
    ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = Color.White,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = BrandPalette.red
    )
