package app.snackbar

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

/**
 * Sealed, so Cloud9Snackbar(data) can match every implementation exhaustively without an else
 * branch.
 */
sealed interface SnackbarItem {

    /**
     * Null means no action label is drawn, so performAction cannot be triggered from the snackbar.
     */
    fun getLabel(): String?

    fun performAction()

    /**
     * Returns the style, which picks the icon and its circle colour.
     */
    fun getAction(): SnackbarStyle
}

internal class TextSnackbar(
    private val message: String,
    private val label: String?,
    private val style: SnackbarStyle,
    private val onAction: () -> Unit,
) : SnackbarItem {
    override fun getLabel(): String? = label

    override fun performAction() = onAction.invoke()

    override fun getAction(): SnackbarStyle = style

    fun getMessage(): String = message
}

internal class ComposableSnackbar(
    private val message: @Composable RowScope.() -> Unit,
    private val label: String?,
    private val style: SnackbarStyle,
    private val onAction: () -> Unit,
) : SnackbarItem {
    override fun getLabel(): String? = label

    override fun performAction() = onAction.invoke()

    override fun getAction(): SnackbarStyle = style

    fun getMessage(): @Composable RowScope.() -> Unit = message
}
