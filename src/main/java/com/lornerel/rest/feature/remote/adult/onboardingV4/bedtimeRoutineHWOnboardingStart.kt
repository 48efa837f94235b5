/*
 * Suspends while the view model's step logger records that RESTORE_V4 reached
 * REST_HW_ONBOARDING_START; it must be called from a coroutine.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

suspend fun bedtimeRoutineHWOnboardingStart(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.logStepViewed(
        Product.RESTORE_V4,
        OnboardingStep.REST_HW_ONBOARDING_START
    )
}
