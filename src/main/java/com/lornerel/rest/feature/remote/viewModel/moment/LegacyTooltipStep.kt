/*
 * Marks the morning-routine onboarding step completed through the moment's onboarding repository
 * when invoked.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.OnboardingStep

internal class LegacyTooltipStep(private val moment: SunriseAlarmMoment) {
    suspend operator fun invoke() {
        moment.onboardingRepository.markCompleted(OnboardingStep.MORNING_ROUTINE)
    }
}
