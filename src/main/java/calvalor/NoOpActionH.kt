/*
 * Fills a no-argument callback slot with an action that does nothing.
 */
package calvalor

private object NoOpActionH : () -> Unit {
    override fun invoke() = Unit
}
