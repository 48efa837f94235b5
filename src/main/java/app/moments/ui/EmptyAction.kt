/*
 * A reusable no-argument callback that does nothing when invoked.
 */
package app.moments.ui

private object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
