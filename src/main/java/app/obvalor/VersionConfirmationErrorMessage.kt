/*
 * Supplies one fixed, lazily returned message for errors after data version confirmation.
 */
package app.obvalor

object VersionConfirmationErrorMessage : () -> String {
    override fun invoke(): String = "Error after data version confirmation"
}
