/*
 * This view model maps subscriber info to an onboarding view state that carries only the premium
 * flag. It exposes that state as a StateFlow that starts eagerly in viewModelScope. A hand-written
 * Flow wrapper converts each upstream value by wrapping the downstream collector. The three logger
 * properties are public for callers to use, and ItemAction lists the kinds of onboarding items.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import paywall.OnboardingRoutineLogger
import paywall.OnboardingStepSkipLogger
import paywall.OnboardingStepViewLogger
import paywall2.GetSubscriberInfo

class RestoreV4OnboardingNavViewModel(
    getSubscriberInfo: GetSubscriberInfo,
    val logOnboardingStepSkipped: OnboardingStepSkipLogger,
    val logOnboardingStepViewed: OnboardingStepViewLogger,
    val logOnboardingRoutineSelected: OnboardingRoutineLogger,
): ViewModel() {

    enum class ItemAction {
        ALL,
        MORNING_ROUTINE,
        BEDTIME_ROUTINE,
        MORNING_HW_ONBOARDING,
        BEDTIME_HW_ONBOARDING,

    }

    class MappedOnboardingFlow(private val upstream: Flow<SubscriberInfo>) : Flow<OnboardingViewState> {
        override suspend fun collect(collector: FlowCollector<OnboardingViewState>) {
            // Collecting this flow collects upstream, so completion, errors and cancellation come
            // straight from upstream.
            upstream.collect(MappedFlowCollector(collector))
        }

        private class MappedFlowCollector(private val collector: FlowCollector<OnboardingViewState>) : FlowCollector<SubscriberInfo> {

            override suspend fun emit(value: SubscriberInfo) {
                val root = value
                val state = OnboardingViewState(
                    isHatchPremiumMember = root.isHatchPremiumMember
                )

                collector.emit(state)
            }
        }
    }

    data class OnboardingViewState(
        val isHatchPremiumMember: Boolean
    ) {
        /**
         * The no-argument form gives false and serves as the initial value before the first
         * subscriber info arrives.
         */
        constructor(): this(false)
    }

    /**
     * Eagerly starts collecting at creation and keeps collecting until viewModelScope is
     * cancelled. Readers see the default state until upstream emits.
     */
    val state = MappedOnboardingFlow(getSubscriberInfo.subscriberInfoFlow)
        .stateIn(
            viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = OnboardingViewState()
        )

}
