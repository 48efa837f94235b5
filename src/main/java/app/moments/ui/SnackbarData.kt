package app.moments.ui

import app.snackbar.SnackbarType

/**
 * Sealed, so the when in rememberSnackbarHostStateFromMetadata needs no else branch.
 */
sealed interface SnackbarData {
    val type: SnackbarType
    val onDismissed: () -> Unit
}
