package app.moments.ui

import androidx.compose.runtime.Composable
import app.snackbar.SnackbarStyle
import app.moments.ui.SnackbarData
import androidx.compose.foundation.layout.RowScope

/**
 * The message composes with RowScope as receiver; type and onDismissed satisfy SnackbarData.
 */
data class InlineNotification2(
    val message: @Composable RowScope.() -> Unit,
    override val type: SnackbarStyle,
    override val onDismissed: () -> Unit,
) : SnackbarData
