package com.lornerel.rest.composables.prompt

import co.vallenor.compose.util.resources.StringSource
import prompt.Alert

/**
 * A dialog asking for one line of text, shown by Cloud9TextInputDialog. [onSubmit] gets the text
 * entered; [onDismiss] runs on cancel or dismissal. Both run with the prompt as receiver.
 */
data class TextInputPrompt(
    val title: StringSource? = null,
    val text: String = "",
    val placeholder: StringSource,
    val maxLength: Int = 16,
    val onSubmit: TextInputPrompt.(String) -> Unit,
    val onDismiss: TextInputPrompt.() -> Unit = {},
) : Prompt, Alert {

    fun callSubmit(text: String) = onSubmit(text)

    fun callDismiss() = onDismiss()
}
