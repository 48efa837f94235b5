package app.snackbar

import androidx.compose.runtime.Composable
import app.layout.j0_2

/**
 * A [SnackbarItem] whose message is composable content.
 */
interface ComposableSnackbar : SnackbarItem {
    /**
     * Defines how the [SnackbarItem] should be displayed.
     */
    val message: @Composable j0_2.() -> Unit
}
