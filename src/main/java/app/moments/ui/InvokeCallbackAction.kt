/*
 * Wraps a no-argument callback and forwards each invocation to it unchanged.
 */
package app.moments.ui

private class InvokeCallbackAction(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
