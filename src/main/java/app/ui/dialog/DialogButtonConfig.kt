/*
 * Pairs a button label with the callback run when it is clicked.
 */
package app.ui.dialog

data class DialogButtonConfig(
    val text: String,
    val onClick: () -> Unit,
)
