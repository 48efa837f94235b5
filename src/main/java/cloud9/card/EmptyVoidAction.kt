/*
 * Stateless singleton function; calling it changes nothing and returns Unit.
 */
package cloud9.card

internal object EmptyVoidAction : Function0<Unit> {
    override fun invoke() {

    }
}
