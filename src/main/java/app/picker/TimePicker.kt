/*
 * Adds a click modifier that opens the platform time dialog at the given hour and minute, using a
 * 24-hour layout when the device setting asks for it, and passes the picked hour and minute to the
 * newest callback.
 */
package app.picker

import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext

fun Modifier.timePickerDialog(
    enabled: Boolean,
    hour: Int,
    minute: Int,
    onTimePicked: (Int, Int) -> Unit
) = composed {
    // Always invoke the latest callback, even after recomposition
    val callback by rememberUpdatedState(onTimePicked)
    val context = LocalContext.current
    // With enabled false the element ignores taps, so no dialog opens.
    clickable(enabled = enabled) {
        TimePickerDialog(
            context,
            { _, hour: Int, minute: Int ->
                callback(hour, minute)
            },
            hour,
            minute,
            DateFormat.is24HourFormat(context)
        ).show()
    }
}
