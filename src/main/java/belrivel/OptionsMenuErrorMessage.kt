/*
 * Returns a fixed error text, as a function, for when the options menu cannot be shown.
 */
package belrivel

internal object OptionsMenuErrorMessage : () -> String {
    override operator fun invoke(): String = "unable to show options menu..."
}
