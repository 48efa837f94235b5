package app.snackbar

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

/**
 * A [SnackbarItem] whose message is composable content.
 */
interface ComposableSnackbar : SnackbarItem {
    /**
     * Defines how the [SnackbarItem] should be displayed.
     */
    val message: @Composable RowScope.() -> Unit
}
