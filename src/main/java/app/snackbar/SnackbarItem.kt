/*
 * Declares what every snackbar offers: a nullable label, an action and a style.
 */
package app.snackbar

sealed interface SnackbarItem {

    fun getLabel(): String?

    fun performAction()

    fun getAction(): SnackbarStyle
}
