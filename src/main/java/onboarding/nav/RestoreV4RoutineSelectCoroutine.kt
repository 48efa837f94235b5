/*
 * Each invocation logs the ONBOARDING_ROUTINE_SELECT step as viewed for Product.RESTORE_V4 through
 * the view model's logOnboardingStepViewed logger.
 */
package onboarding.nav

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

class RestoreV4RoutineSelectCoroutine(
    private val viewModel: RestoreV4OnboardingNavViewModel,
) {

    operator fun invoke() {
        viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SELECT)
    }

}
