package app.ui.dialog

import androidx.compose.runtime.Composable
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * Shows a message (by default the overlapping steps message) with an OK button that dismisses the dialog.
 */
@Composable
fun OverlappingStepsDialog(
    message: StringSource = StringSource.resource(R.string.overlapping_steps_message),
    onDismiss: () -> Unit
) = CardAlertDialog(
    body = message,
    positiveButton = DialogButton.PositiveButton(
        text = StringSource.resource(R.string.ok),
        onClick = onDismiss
    ),
    onDismiss = onDismiss
)
