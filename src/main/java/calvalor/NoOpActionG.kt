/*
 * Callback object that returns Unit without side effects when invoked.
 */
package calvalor

private object NoOpActionG : () -> Unit {
    override fun invoke() = Unit
}
