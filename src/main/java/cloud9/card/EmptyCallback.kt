/*
 * Shared no-op zero-argument callback; invoking it does nothing and returns Unit.
 */
package cloud9.card

internal object EmptyCallback : Function0<Unit> {
    override fun invoke() {
    }
}
