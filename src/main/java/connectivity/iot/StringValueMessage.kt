/*
 * Wraps a string as a function object that returns it unchanged on every call.
 */
package connectivity.iot

private data class StringValueMessage(private val value: String) : () -> String {
    override fun invoke() = value
}
