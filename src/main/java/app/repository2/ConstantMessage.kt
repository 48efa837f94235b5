/*
 * Wraps a fixed string as a function that returns it unchanged.
 */
package app.repository2

internal class ConstantMessage(private val message: String) : () -> String {
    override fun invoke() = message
}
