package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4OnboardingNavViewModel

/**
 * Logs CHOOSE_ROUTINE, identical to the pairing-selection and morning variants; the logged step
 * does not record which screen was shown.
 */
suspend fun bedtimeRoutineSingleSelectionViewed(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.log(
        HBProduct.RESTORE_V4,
        OnboardingStep.CHOOSE_ROUTINE
    )
}
