/*
 * Turns the subscriber info flow into a view state that holds a premium membership flag and
 * exposes it as a StateFlow. It also keeps three onboarding logging use cases as public properties
 * for callers to invoke.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.domain.usecase.LogOnboardingRoutineSelected
import com.lornerel.rest.domain.usecase.LogOnboardingStepSkipped
import com.lornerel.rest.domain.usecase.LogOnboardingStepViewed
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class RestoreV4OnboardingNavViewModel(
    getSubscriberInfo: GetSubscriberInfo,
    val logOnboardingStepSkipped: LogOnboardingStepSkipped,
    val logOnboardingStepViewed: LogOnboardingStepViewed,
    val logOnboardingRoutineSelected: LogOnboardingRoutineSelected,
) : ViewModel()
{
    enum class OnboardingMode {
        ALL,
        MORNING_ROUTINE,
        BEDTIME_ROUTINE,
        MORNING_HW_ONBOARDING,
        BEDTIME_HW_ONBOARDING,
    }

    data class OnboardingViewState(
        val isHatchPremiumMember: Boolean = false,
    )

    /**
     * WhileSubscribed with no timeout stops collecting subscriber info as soon as the last
     * collector leaves and restarts on the next one. Until the first mapped value arrives, readers
     * see the default non-premium state.
     */
    private val viewStateFlow: StateFlow<OnboardingViewState> = getSubscriberInfo.subscriberInfoFlow
        .map {
            OnboardingViewState(it.isHatchPremiumMember())
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            initialValue = OnboardingViewState(),
        )

    val viewState: StateFlow<OnboardingViewState> get() = viewStateFlow
}
