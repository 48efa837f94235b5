package app.moments.ui

import app.snackbar.SnackbarStyle

/**
 * A data class, so equality is structural and an equal new instance does not restart effects keyed on it.
 */
data class SnackbarMessage(
    val message: String,
    override val type: SnackbarStyle,
    override val onDismissed: () -> Unit
) : SnackbarData
