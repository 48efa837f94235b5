package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4OnboardingNavViewModel

/**
 * Logs CHOOSE_ROUTINE like the bedtime variants, so morning and bedtime pairing views produce the
 * same logged step.
 */
suspend fun morningRoutinePairingSelectionViewed(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.log(
        HBProduct.RESTORE_V4,
        OnboardingStep.CHOOSE_ROUTINE
    )
}
