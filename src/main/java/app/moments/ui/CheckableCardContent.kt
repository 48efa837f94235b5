/*
 * Renders a switch whose checked value, change callback and enabled flag all come from one
 * ItemState.CheckedState.
 */
package app.moments.ui

import androidx.compose.runtime.Composable
import app.editform.ItemState
import components.Cloud9Switch

@Composable
private fun CheckableCardContent(
    checked: ItemState.CheckedState
) {
    Cloud9Switch(
        checked = checked.checked,
        onCheckedChange = checked.onCheckChanged,
        enabled = checked.switchEnabled,
    )
}
