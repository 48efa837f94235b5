/*
 * When invoked, it logs through the view model that the ONBOARDING_ROUTINE_SETUP step was viewed
 * for RESTORE_V4. ReadyToGoCompletion logs this same step as skipped. Its suspend CoroutineScope
 * shape lets it run as a coroutine effect.
 */
package onboarding.nav

import kotlinx.coroutines.CoroutineScope
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

private class ReadyToGoStartEffect(
    private val viewModel: RestoreV4OnboardingNavViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.logOnboardingStepViewed.logStepViewed(
            product = Product.RESTORE_V4,
            step = OnboardingStep.ONBOARDING_ROUTINE_SETUP,
        )
    }
}
