/*
 * Wraps a boolean callback as a no-argument action that always passes true.
 */
package app.contentlibrary

internal class TrueCallbackAction(
    private val callback: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(true)
    }
}
