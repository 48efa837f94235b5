/*
 * Wraps a callback in a function object that runs it on each invoke.
 */
package calvalor

internal class InvokeCallbackAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() = callback()
}
