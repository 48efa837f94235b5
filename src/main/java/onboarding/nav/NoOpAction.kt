/*
 * A no-argument callback whose invocation does nothing and returns Unit.
 */
package onboarding.nav

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
