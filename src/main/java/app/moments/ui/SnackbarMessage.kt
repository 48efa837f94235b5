package app.moments.ui

import app.snackbar.SnackbarStyle

/**
 * A plain class, so equality is identity and every new instance restarts effects keyed on it.
 */
class SnackbarMessage(
    val message: String,
    override val type: SnackbarStyle,
    override val onDismissed: () -> Unit
) : SnackbarData
