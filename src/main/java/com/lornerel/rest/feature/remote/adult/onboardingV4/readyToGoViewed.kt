package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4OnboardingNavViewModel

/**
 * Logs ONBOARDING_ROUTINE_SETUP for RESTORE_V4 when the ready-to-go screen is shown; requires a
 * coroutine.
 */
suspend fun readyToGoViewed(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.log(
        HBProduct.RESTORE_V4,
        OnboardingStep.ONBOARDING_ROUTINE_SETUP
    )
}
