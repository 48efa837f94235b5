/*
 * Draws a theme-colored Material button with a single heading-styled text label. It adds medium
 * vertical spacing on top of the modifier the caller passes, and forwards clicks and the enabled
 * flag unchanged.
 */
package app.composables.button

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.TextStyles
import app.ui5.Dimens

@Composable
fun ActionButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // When disabled, the background and label use the theme's primary and onPrimary colors at 30%
    // alpha instead of the Material defaults.
    Button(
        onClick = onClick,
        modifier = modifier.padding(vertical = Dimens.mediumSpacing),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            disabledBackgroundColor = MaterialTheme.colors.primary.copy(0.3f),
            disabledContentColor = MaterialTheme.colors.onPrimary.copy(0.3f)
        )
    ) {
        Text(
            text = label,
            style = TextStyles.headingStyle,
        )
    }
}
