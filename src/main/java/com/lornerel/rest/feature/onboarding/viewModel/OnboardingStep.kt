/*
 * Onboarding steps; only TAP_AGAIN and PRESS_AND_HOLD show the playing step name.
 */
package com.lornerel.rest.feature.onboarding.viewModel

enum class OnboardingStep(val showPlayingStepName: Boolean = false) {
    TAP,
    TAP_AGAIN(showPlayingStepName = true),
    PRESS_AND_HOLD(showPlayingStepName = true),
    COMPLETED
}
