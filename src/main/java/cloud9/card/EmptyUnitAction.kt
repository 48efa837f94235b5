/*
 * Singleton zero-argument function whose invocation has no effect, returning Unit.
 */
package cloud9.card

internal object EmptyUnitAction : Function0<Unit> {
    override fun invoke() {
    }
}
