package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logStepViewed
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import onboarding3.ProgressiveOnboardingUseCase

class ProgressiveOnboardingViewModel(
    private val ioTDevice: IoTDevice,
    private val analyticsManager: MultiProviderAnalytics,
    private val progressiveOnboardingUseCase: ProgressiveOnboardingUseCase,
    vararg steps: OnboardingStep,
) : ViewModel() {
    /**
     * Cold flow: each new collector asks the use case again, so a step completed in between is not
     * shown twice.
     */
    val onboardingStep: Flow<OnboardingStep> = flow {
        // Steps are passed in the order given to the constructor. With none pending, nothing is emitted.
        progressiveOnboardingUseCase.nextPendingStep(steps.toList())?.let { emit(it) }
    }

    /**
     * Marks the given step as completed and logs a viewed event.
     */
    fun markStepCompleted(step: OnboardingStep) {
        // Logged right away, even if the launched completion below never finishes.
        // A device without a known product has no step to log against.
        ioTDevice.product?.let { analyticsManager.logStepViewed(it, step) }
        // Runs in viewModelScope, so clearing the ViewModel cancels a completion still in
        // progress.
        viewModelScope.launch {
            progressiveOnboardingUseCase.completeStep(step)
        }
    }
}
