/*
 * Logs CHOOSE_ROUTINE for RESTORE_V4 through the view model's logger; the bedtime single-selection
 * and both morning selection functions log this same step.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import onboarding4.RestoreV4OnboardingNavViewModel

suspend fun bedtimeRoutinePairingSelectionViewed(viewModel: RestoreV4OnboardingNavViewModel) {
    viewModel.logOnboardingStepViewed.logStepViewed(
        Product.RESTORE_V4,
        OnboardingStep.CHOOSE_ROUTINE
    )
}
