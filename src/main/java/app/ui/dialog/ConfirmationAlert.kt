package app.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import prompt.ConfirmationPrompt
import prompt.toCloud9ButtonType

@Composable
fun ConfirmationAlert(confirmation: ConfirmationPrompt) {
    // Runs onRendered again only when confirmation changes, not on every recomposition.
    LaunchedEffect(confirmation) {
        confirmation.onRendered()
    }

    // Index 0 is the positive button, 1 the negative, and 2 the neutral cancel. A missing entry
    // leaves its slot empty, and entries past 2 are never shown.
    CardAlertDialog(
        message = confirmation.message,
        title = confirmation.title,
        image = confirmation.image,
        aboveTitleContent = confirmation.aboveTitleContent,
        cancelButton = confirmation.buttons.getOrNull(2)?.let { buttonConfig ->
            DialogButton.NeutralButton(
                text = buttonConfig.text,
                style = buttonConfig.type.toCloud9ButtonType(),
                onClick = { buttonConfig.action(confirmation) },
            )
        },
        confirmButton = confirmation.buttons.firstOrNull()?.let { buttonConfig ->
            DialogButton.PositiveButton(
                text = buttonConfig.text,
                style = buttonConfig.type.toCloud9ButtonType(),
                onClick = { buttonConfig.action(confirmation) },
            )
        },
        dismissButton = confirmation.buttons.getOrNull(1)?.let { buttonConfig ->
            DialogButton.NegativeButton(
                text = buttonConfig.text,
                style = buttonConfig.type.toCloud9ButtonType(),
                onClick = { buttonConfig.action(confirmation) },
            )
        }
    )
}
