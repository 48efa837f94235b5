package com.lornerel.rest.composables.prompt

import androidx.compose.runtime.Composable
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import prompt.Alert

/**
 * A confirmation dialog: an optional image and title, a message, extra [content] under it and up to
 * three buttons. [onShown] runs when it first appears; [onDismiss] when it is dismissed without a
 * button.
 */
data class PromptConfig(
    val title: StringSource? = null,
    val message: StringSource? = null,
    val buttons: List<ButtonConfig> = emptyList(),
    val image: ImageSource? = null,
    val content: (@Composable () -> Unit)? = null,
    val onShown: () -> Unit = {},
    val onDismiss: (PromptConfig) -> Unit = {},
) : Prompt, Alert {

    /** A button of the prompt; [action] runs with the prompt it belongs to. */
    data class ButtonConfig(
        val type: Prompt.ButtonType,
        val label: StringSource,
        val action: PromptConfig.() -> Unit,
    )
}
