/*
 * Renders a ConfirmationPrompt as a card alert and maps its ordered button list onto the dialog's
 * button slots. Each button's action receives the whole prompt, and onRendered fires when a prompt
 * is first shown.
 */
package app.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import prompt.ConfirmationPrompt
import prompt.cloud9ButtonType

@Composable
fun ConfirmationAlert(confirmation: ConfirmationPrompt) {
    // Runs once per prompt instance; passing a different prompt runs onRendered again, but
    // recomposition alone does not.
    LaunchedEffect(confirmation) {
        confirmation.onRendered()
    }

    // Index 0 is positive, 1 negative and 2 neutral; for example, two buttons give positive and
    // negative with no neutral, and buttons past index 2 are never shown.
    CardAlertDialog(
        body = confirmation.message,
        title = confirmation.title,
        image = confirmation.image,
        content = confirmation.aboveTitleContent,
        neutralButton = confirmation.buttons.getOrNull(2)?.let { buttonConfig ->
            DialogButton.NeutralButton(
                text = buttonConfig.text,
                type = buttonConfig.type.cloud9ButtonType(),
                onClick = { buttonConfig.action(confirmation) },
            )
        },
        positiveButton = confirmation.buttons.firstOrNull()?.let { buttonConfig ->
            DialogButton.PositiveButton(
                text = buttonConfig.text,
                type = buttonConfig.type.cloud9ButtonType(),
                onClick = { buttonConfig.action(confirmation) },
            )
        },
        negativeButton = confirmation.buttons.getOrNull(1)?.let { buttonConfig ->
            DialogButton.NegativeButton(
                text = buttonConfig.text,
                type = buttonConfig.type.cloud9ButtonType(),
                onClick = { buttonConfig.action(confirmation) },
            )
        }
    )
}
