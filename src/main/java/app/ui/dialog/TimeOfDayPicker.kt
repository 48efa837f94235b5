/*
 * Shows a platform TimePickerDialog from Compose, in the device's 12- or 24-hour format, while the
 * composable remains in composition.
 */
package app.ui.dialog

import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

/**
 * A time picker using the [TimePickerDialog] API (not Compose) that a user can use for selecting the hour and minute.
 */
@Composable
fun TimeOfDayPicker(hour: Int, minute: Int, onTimeChanged: (Int, Int) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The dialog's listeners outlive recompositions, so they read these states to always call the
    // newest callbacks.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    val currentOnTimeChanged by rememberUpdatedState(onTimeChanged)
    // Keyed only on context, so changed hour or minute arguments neither reopen nor update a
    // dialog already showing.
    DisposableEffect(context) {
        val timePicker = TimePickerDialog(
            context,
            { _, hour, minute -> currentOnTimeChanged(hour, minute) },
            hour,
            minute,
            DateFormat.is24HourFormat(context)
        )
        timePicker.setOnDismissListener { currentOnDismiss() }

        timePicker.show()
        onDispose {
            // Clearing the listener first keeps this programmatic dismiss from invoking onDismiss
            // when the composable leaves.
            timePicker.setOnDismissListener(null)
            timePicker.dismiss()
        }
    }
}
