/*
 * Shows a fixed alert with a generic unexpected-error title and body and a single OK button.
 */
package app.ui.dialog

import androidx.compose.runtime.Composable
import app.ui.button.ButtonStyle
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import com.lornerel.rest.R

@Composable
fun Cloud9UnexpectedErrorDialog(onDismiss: () -> Unit) {
    // OK only calls onDismiss, so the caller decides whether the dialog closes.
    CardAlertDialog(
        body = StringSource.resource(R.string.unexpected_error_body),
        title = StringSource.resource(R.string.oops),
        neutralButton = DialogButton.NeutralButton(
            StringSource.resource(R.string.ok),
            ButtonStyle.Primary,
            onDismiss
        ),
    )
}
