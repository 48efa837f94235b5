/*
 * Common shape for snackbar payloads: a style plus a dismissal callback.
 */
package app.moments.ui

import app.snackbar.SnackbarStyle

sealed interface SnackbarData {
    val type: SnackbarStyle
    val onDismissed: () -> Unit
}
