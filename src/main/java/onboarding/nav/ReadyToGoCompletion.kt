/*
 * When invoked, it logs the ONBOARDING_ROUTINE_SETUP step as skipped for RESTORE_V4 and then runs
 * the completion callback it was given.
 */
package onboarding.nav

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

private class ReadyToGoCompletion(
    private val viewModel: RestoreV4OnboardingNavViewModel,
    private val onComplete: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.logOnboardingStepSkipped.logStepSkipped(
            product = Product.RESTORE_V4,
            step = OnboardingStep.ONBOARDING_ROUTINE_SETUP,
        )
        // The callback runs only after the skip has been logged, so the record exists before
        // whatever completion does next.
        onComplete()
    }
}
