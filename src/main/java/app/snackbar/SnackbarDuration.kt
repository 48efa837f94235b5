package app.snackbar

/**
 * Defines the duration each [SnackbarItem] will be displayed for.
 */
sealed class SnackbarDuration {

    /** Requests a snackbar to be displayed for a short period of time. */
    object ShortDuration : SnackbarDuration()

    /** Requests a snackbar to be displayed for a long period of time. */
    object LongDuration : SnackbarDuration()

    /** Requests a snackbar to be displayed according to the value of [durationMs]. */
    data class Custom protected constructor(val durationMs: Long) : SnackbarDuration()
}
