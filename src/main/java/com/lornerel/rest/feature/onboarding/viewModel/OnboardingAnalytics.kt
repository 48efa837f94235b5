/*
 * Maps onboarding steps to analytics steps and adds the shared transition into COMPLETED to state
 * machine definitions.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import com.tinder.StateMachine
import onboarding.OnboardingStep as OnboardingAnalytics

/**
 * TAP_AGAIN maps to skip-ahead and PRESS_AND_HOLD to turn-off.
 */
internal fun OnboardingStep.asOnboardingAnalytics() = when (this) {
    OnboardingStep.TAP -> OnboardingAnalytics.TAP_TO_START_ROUTINE
    OnboardingStep.TAP_AGAIN -> OnboardingAnalytics.TAP_TO_SKIP_AHEAD
    OnboardingStep.PRESS_AND_HOLD -> OnboardingAnalytics.TAP_TO_TURN_OFF
    OnboardingStep.COMPLETED -> OnboardingAnalytics.CONTINUE
}

/**
 * Call it inside a state's definition; from that state, Complete jumps straight to COMPLETED.
 */
internal fun StateMachine.GraphBuilder<OnboardingStep, OnboardingAction, Unit>.StateDefinitionBuilder<OnboardingStep>.bindCompletedStep() {
    on(
        StateMachine.Matcher.any(OnboardingAction::class.java)
            .where { this == OnboardingAction.Complete }
    ) {
        transitionTo(OnboardingStep.COMPLETED)
    }
}
