/*
 * Debug action calling reset on the view model's onboarding use case.
 */
package com.lornerel.rest.feature.settings.debugsettings

private suspend fun resetProgressiveOnboardingSteps(viewModel: DebugSettingsViewModel) {
    viewModel.progressiveOnboardingUseCase.reset()
}
