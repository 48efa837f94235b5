/*
 * Wraps a boolean callback as a no-argument action that always passes false.
 */
package app.contentlibrary

internal class FalseCallbackAction(
    private val callback: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
