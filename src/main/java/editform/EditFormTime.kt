/*
 * Opens a time picker for a given hour and minute and closes it once a time is chosen.
 */
package editform

import androidx.compose.runtime.Composable
import app.ui.dialog.TimeOfDayPicker

@Composable
fun EditTimeDialog(
    hour: Int,
    minute: Int,
    onChanged: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // It reports the chosen time first, then calls onDismiss, so the dialog closes only after the
    // caller has the new values.
    TimeOfDayPicker(
        minute = minute,
        hour = hour,
        onTimeChanged = { h, m ->
            onChanged(h, m)
            onDismiss()
        },
        onDismiss = onDismiss
    )
}
