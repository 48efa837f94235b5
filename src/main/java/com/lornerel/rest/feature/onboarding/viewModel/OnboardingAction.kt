/*
 * Actions that the onboarding step state machine reacts to.
 */
package com.lornerel.rest.feature.onboarding.viewModel

internal enum class OnboardingAction {
    StartRoutine,
    PlayNextStep,
    TurnOff,
    Complete
}
