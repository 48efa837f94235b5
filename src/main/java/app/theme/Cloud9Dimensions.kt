package app.theme

/**
 * Sizes shared by the Cloud9 composables.
 */
object Cloud9Dimensions {
    /** Size of the round badge that holds a small icon, as in the snackbar. */
    val iconSize = Dimensions.dp24
}
