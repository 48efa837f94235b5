/*
 * Shows a PromptConfig as a Cloud9Dialog with its title, message, image and content. Its first
 * three buttons become the primary, secondary and tertiary actions, and any further buttons are
 * not shown. Each button's action and the dismiss callback get the same config back as their
 * argument.
 */
package com.lornerel.rest.composables.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import cloud9.Cloud9Dialog
import cloud9.Cloud9DialogButton
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.toCloud9ButtonType

@Composable
fun ConfirmationAlert(
    confirmation: PromptConfig,
) {
    // Keyed on the config, so onShown runs when the alert first enters composition and again only
    // when a config that is not equal replaces it, not on every recomposition.
    LaunchedEffect(confirmation) { confirmation.onShown() }
    Cloud9Dialog(
        title = confirmation.title,
        message = confirmation.message,
        image = confirmation.image,
        content = confirmation.content,
        firstAction = confirmation.buttons.firstOrNull()?.let {
            // The click lambda is remembered per config and button, so recomposition keeps the
            // same instance. If a button list has one entry, only this primary action is set and
            // the other two slots are null.
            Cloud9DialogButton.Primary(
                it.label,
                it.type.toCloud9ButtonType(),
                remember(confirmation, it) { { it.action(confirmation) } }
            )
        },
        secondAction = confirmation.buttons.getOrNull(1)?.let {
            Cloud9DialogButton.Secondary(
                it.label,
                it.type.toCloud9ButtonType(),
                remember(confirmation, it) { { it.action(confirmation) } }
            )
        },
        thirdAction = confirmation.buttons.getOrNull(2)?.let {
            Cloud9DialogButton.Tertiary(
                it.label,
                it.type.toCloud9ButtonType(),
                remember(confirmation, it) { { it.action(confirmation) } }
            )
        },
        onDismissAction = remember(confirmation) { { confirmation.onDismiss(confirmation) } }
    )
}
