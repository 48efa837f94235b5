package app.snackbar

/**
 * Defines how a [SnackbarItem] should be identified. It may contain an optional string label
 * which is handy for testing.
 */
interface SnackbarItem {

    /**
     * Label identifying the snackbar item.
     */
    val label: String

    /**
     * Shows the current snackbar item.
     */
    fun show()

    /**
     * Dismisses or hides the current snackbar item.
     */
    fun dismiss()

    /*
    * Duration used for the [SnackbarItem].
    * */
    val duration: SnackbarDuration

    /*
    * Defines the colors and action handler for the [SnackbarItem].
    * */
    val action: SnackbarStyle
}
