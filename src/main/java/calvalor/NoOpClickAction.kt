/*
 * Click handler whose invoke returns immediately with no side effects.
 */
package calvalor

class calvalor_NoOpClickAction1 : Function0<Unit> {
    override fun invoke() {}
}
