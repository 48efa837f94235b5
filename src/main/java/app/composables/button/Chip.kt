/*
 * Renders a compact elevated button with a subhead-styled text label whose look and clickability
 * come from two flags. The enabled flag only picks the active colors. The selected flag decides
 * whether the button and its selectable semantics accept clicks.
 */
package app.composables.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import app.ui5.Dimens

@Composable
fun Chip(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = false,
    selected: Boolean = true,
    contentPadding: PaddingValues = ButtonPaddings.paddingValues,
    onClick: () -> Unit
) {
    // With enabled true the chip gets a white background and outline-colored text. With enabled
    // false it gets the shade background and danger-colored text.
    val backgroundColor = if (enabled) {
        Color.White
    } else {
        app.theme.Colors.colorShade
    }

    val contentColor = if (enabled) {
        app.theme.Colors.colorOutline
    } else {
        app.theme.Colors.colorDanger
    }

    // When selected is false, the button ignores the colors above. It switches to its fixed
    // disabled colors, an outline background with danger text, and drops to 0dp elevation whatever
    // enabled is.
    Button(
        onClick = onClick,
        modifier = modifier
            .selectable(
                selected = enabled,
                enabled = selected,
                onClick = onClick
            )
            .padding(vertical = Dimens.mediumSpacing),
        enabled = selected,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 4.dp,
            pressedElevation = 6.dp,
            disabledElevation = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            disabledBackgroundColor = app.theme.Colors.colorOutline,
            disabledContentColor = app.theme.Colors.colorDanger
        ),
        contentPadding = contentPadding
    ) {
        Text(
            text = text,
            style = TextStyles.subheadStyle,
        )
    }
}
