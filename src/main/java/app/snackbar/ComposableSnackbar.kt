/*
 * Holds a snackbar whose message is a composable row lambda, plus an optional label, a style and
 * the callback that performAction runs.
 */
package app.snackbar

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

/**
 * A [SnackbarItem] whose message is composable content.
 */
internal class ComposableSnackbar(
    private val message: @Composable RowScope.() -> Unit,
    private val label: String?,
    private val style: SnackbarStyle,
    private val onAction: () -> Unit,
) : SnackbarItem {
    override fun getLabel(): String? = label

    override fun performAction() = onAction.invoke()

    /**
     * Returns the style given at construction, not the action callback.
     */
    override fun getAction(): SnackbarStyle = style

    fun getMessage(): @Composable RowScope.() -> Unit = message
}
