package app.moments.ui

import androidx.compose.runtime.Composable
import app.snackbar.SnackbarStyle
import app.moments.ui.SnackbarData
import app.layout.j0_2

/**
 * The message composes with j0_2 as receiver; type and onDismissed satisfy SnackbarData.
 */
class InlineNotification2(
    val message: @Composable j0_2.() -> Unit,
    override val type: SnackbarStyle,
    override val onDismissed: () -> Unit,
) : SnackbarData
