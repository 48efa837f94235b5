/*
 * Function object that returns the fixed string it was built with.
 */
package app.deviceregistration

internal class StringProvider(private val value: String) : () -> String {
    override fun invoke(): String = value
}
