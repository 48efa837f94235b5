/*
 * Does nothing when invoked; it is the click handler of the always-disabled placeholder Done
 * button.
 */
package app.onboarding.riot

internal object NoOpAction: () -> Unit {
    override fun invoke() {
    }
}
