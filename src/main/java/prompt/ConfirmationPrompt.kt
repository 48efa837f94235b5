package prompt

import app.ui5.ImageSource2
import app.ui5.StringSource
import androidx.compose.runtime.Composable

/**
 * Holds an alert's message, optional title and image, content shown above the title, a render
 * callback and buttons. Its equality compares the lambda fields by reference.
 */
data class ConfirmationPrompt(
    val message: StringSource,
    val title: StringSource? = null,
    val buttons: List<ButtonConfig>,
    val image: ImageSource2? = null,
    val aboveTitleContent: @Composable () -> Unit = {},
    val onRendered: () -> Unit = {}
) : Alert {
    data class ButtonConfig(
        val type: ButtonType,
        val text: StringSource,
        val action: (ConfirmationPrompt) -> Unit
    )

    enum class ButtonType {
        PRIMARY,
        SECONDARY_DARK
    }
}
