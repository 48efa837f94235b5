/*
 * Does nothing; the enabled Done button uses it whenever the step is not Complete.
 */
package app.onboarding.riot

internal object NoOpDoneAction: () -> Unit {
    override fun invoke() {

    }
}
