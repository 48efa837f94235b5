package app.moments.ui

import app.snackbar.SnackbarType

/**
 * A plain class, so equality is identity and every new instance restarts effects keyed on it.
 */
class SnackbarMessage(
    val message: String,
    override val type: SnackbarType,
    override val onDismissed: () -> Unit
) : SnackbarData
