/*
 * Marks the bedtime-routine onboarding step as completed in the onboarding repository.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.OnboardingStep

internal suspend fun UnwindMoment.showLegacyInlineTooltip() {
    onboardingStepsRepository.completeStep(OnboardingStep.BEDTIME_ROUTINE)
}
