package app.moments.ui

import androidx.compose.runtime.Composable
import app.editform.ItemState

/**
 * The checked value, change handler and enabled flag all come from checked.
 */
@Composable
private fun CheckableCardContent(
    checked: ItemState.CheckedState
) {
    Cloud9Switch(
        checked = checked.isChecked,
        onCheckedChange = checked.onCheckChanged,
        enabled = checked.isSwitchEnabled,
    )
}
