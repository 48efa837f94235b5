package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4OnboardingNavViewModel

/**
 * Morning counterpart of the bedtime start: same product, but logs RISE_HW_ONBOARDING_START
 * instead of the REST step.
 */
suspend fun morningRoutineHWOnboardingStart(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.log(
        HBProduct.RESTORE_V4,
        OnboardingStep.RISE_HW_ONBOARDING_START
    )
}
