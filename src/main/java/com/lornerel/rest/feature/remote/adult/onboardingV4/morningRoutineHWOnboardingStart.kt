/*
 * Logs RISE_HW_ONBOARDING_START for RESTORE_V4 through the view model's logger, the morning
 * counterpart of the bedtime REST_HW_ONBOARDING_START call.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

suspend fun morningRoutineHWOnboardingStart(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.logStepViewed(
        Product.RESTORE_V4,
        OnboardingStep.RISE_HW_ONBOARDING_START
    )
}
