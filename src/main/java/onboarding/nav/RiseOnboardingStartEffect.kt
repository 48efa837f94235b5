/*
 * When invoked, it records through the view model's step-viewed logger that the
 * RISE_HW_ONBOARDING_START step was viewed for RESTORE_V4. Because it is a suspend function taking
 * a CoroutineScope, it can run as a coroutine-launched effect.
 */
package onboarding.nav

import kotlinx.coroutines.CoroutineScope
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

private class RiseOnboardingStartEffect(
    private val viewModel: RestoreV4OnboardingNavViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.logOnboardingStepViewed.logStepViewed(
            product = Product.RESTORE_V4,
            step = OnboardingStep.RISE_HW_ONBOARDING_START,
        )
    }
}
