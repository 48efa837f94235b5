/*
 * A suspending callback that logs a viewed onboarding step through the view model's logger. Every
 * call records the same RESTORE_V4 product and CHOOSE_ROUTINE step, whatever routine was picked.
 */
package onboarding.nav

import onboarding4.RestoreV4OnboardingNavViewModel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.CoroutineScope

class BedtimePairingSelectedAction(
    private val viewModel: RestoreV4OnboardingNavViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.CHOOSE_ROUTINE)
    }
}
