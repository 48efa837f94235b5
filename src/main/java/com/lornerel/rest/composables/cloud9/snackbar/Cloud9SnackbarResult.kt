/*
 * Lists how a snackbar ended: dismissed, or its action performed.
 */
package com.lornerel.rest.composables.cloud9.snackbar

enum class Cloud9SnackbarResult {
    Dismissed,

    ActionPerformed,
}
