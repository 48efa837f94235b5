package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4OnboardingNavViewModel

/**
 * Logs CHOOSE_ROUTINE, the same step as the single-selection and morning screens, so this event
 * alone cannot tell them apart.
 */
suspend fun bedtimeRoutinePairingSelectionViewed(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.log(
        HBProduct.RESTORE_V4,
        OnboardingStep.CHOOSE_ROUTINE
    )
}
