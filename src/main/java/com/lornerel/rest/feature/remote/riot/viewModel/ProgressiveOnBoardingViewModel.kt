/*
 * Wraps an onboarding step machine built from the given steps and exposes its current step to the
 * UI.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.logOnboardingStepViewed
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.feature.onboarding.riot.usecase.ProgressiveOnboardingUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

class ProgressiveOnBoardingViewModel(
    private val ioTDevice: IoTDevice,
    private val analyticsManager: RHBAnalyticsManager,
    progressiveOnboardingUseCase: ProgressiveOnboardingUseCase,
    steps: Array<OnboardingStep>
) : ViewModel() {

    /**
     * Built once per view model from the steps in array order, and both flows below read from this
     * single machine.
     */
    private val machine: ProgressiveOnboardingUseCase.OnBoardingStepMachine =
        progressiveOnboardingUseCase.createPendingStepMachine(steps.asIterable())

    /**
     * Shared eagerly in viewModelScope, and it holds null until the machine emits its first value.
     */
    val onboardingStep: Flow<OnboardingStep?> = machine
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Each call makes a new flow that is true only while the machine's current step equals the
     * given step.
     */
    fun showOnBoardingStep(step: OnboardingStep): Flow<Boolean> = machine.mapLatest { it == step }

    /**
     * Logs the step view for this device's product, then marks the step completed on the machine.
     */
    fun markStepCompleted(step: OnboardingStep) {
        logOnboardingStepViewed(analyticsManager, ioTDevice.hbProduct, step)
        machine.markStepCompleted(step)
    }
}
