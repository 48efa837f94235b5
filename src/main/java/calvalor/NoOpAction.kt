/*
 * Callback that does nothing on invoke, for places that need a handler.
 */
package calvalor

class calvalor_NoOpAction0 : Function0<Unit> {
    override fun invoke() {}
}
