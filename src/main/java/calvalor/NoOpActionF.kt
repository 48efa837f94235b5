/*
 * A no-argument callback whose invoke does nothing and returns Unit.
 */
package calvalor

private object NoOpActionF : () -> Unit {
    override fun invoke() = Unit
}
