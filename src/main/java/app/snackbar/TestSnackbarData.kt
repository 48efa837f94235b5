/*
 * Holds a snackbar's message, style and optional action label.
 */
package app.snackbar

data class TestSnackbarData(
    val message: String,
    val result: SnackbarStyle,
    val actionLabel: String? = null
)
