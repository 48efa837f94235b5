/*
 * Suspends while the view model's step logger records the ONBOARDING_ROUTINE_SELECT step for
 * RESTORE_V4; it must be called from a coroutine.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

suspend fun helpWithFirstViewed(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.logStepViewed(
        Product.RESTORE_V4,
        OnboardingStep.ONBOARDING_ROUTINE_SELECT
    )
}
