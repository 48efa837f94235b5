package app.snackbar

/**
 * A [SnackbarItem] whose message is plain text.
 */
interface TextSnackbar : SnackbarItem {
    /**
     * The message to be displayed.
     */
    val message: String
}
