/*
 * Holds a snackbar with a plain-text message, a nullable label, a style and the callback that
 * performAction invokes.
 */
package app.snackbar

/**
 * A [SnackbarItem] whose message is plain text.
 */
internal class TextSnackbar(
    private val message: String,
    private val label: String?,
    private val style: SnackbarStyle,
    private val onAction: () -> Unit,
) : SnackbarItem {
    override fun getLabel(): String? = label

    override fun performAction() = onAction.invoke()

    /**
     * Returns the style passed to the constructor.
     */
    override fun getAction(): SnackbarStyle = style

    fun getMessage(): String = message
}
