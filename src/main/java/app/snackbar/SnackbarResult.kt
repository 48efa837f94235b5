/*
 * Enumerates two snackbar outcomes: Dismissed and ActionPerformed.
 */
package app.snackbar

enum class SnackbarResult {
    Dismissed,
    ActionPerformed,
}
