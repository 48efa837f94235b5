/*
 * Draws a full-width strip, padded 16dp and filled with the given background, holding one small
 * left-icon button per ButtonConfig in list order. The modifier chain is built once as the `with`
 * receiver, so the Row gets it as `this`.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.editform.EditFormButtonBar.ButtonConfig
import app.ui.button.Cloud9IconTextButton
import app.ui.button.IconTextButton
import app.theme.BrandPalette

@Composable
fun EditFormButtonBar(
    modifier: Modifier = Modifier,
    background: Color = BrandPalette.blueSky,
    buttons: List<ButtonConfig>
) = with(receiver = modifier.fillMaxWidth().background(color = background).padding(all = 16.dp)) {
    Row(
        modifier = this,
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        // Every button has weight 1f, so the buttons split the row width evenly. For example,
        // three buttons each get a third of the width left after padding. The style is the first
        // IconTextButton.Style entry whose buttonStyle equals the config's buttonType. `first`
        // throws if no entry matches.
        buttons.forEach { button ->
            Cloud9IconTextButton(
                onClick = button.onClick,
                text = button.actionText,
                icon = button.icon,
                modifier = Modifier.weight(weight = 1f).padding(end = 8.dp),
                enabled = button.enabled,
                size = IconTextButton.Size.Small,
                iconPosition = IconTextButton.IconPosition.Left,
                style = IconTextButton.Style.entries.first { it.buttonStyle == button.buttonType }
            )
        }
    }
}
