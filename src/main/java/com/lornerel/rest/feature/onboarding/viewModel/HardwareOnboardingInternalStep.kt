package com.lornerel.rest.feature.onboarding.viewModel

/**
 * Internal step tracked during hardware onboarding.
 * [showPlayingStepName] flags whether the name of the playing step is shown.
 */
internal enum class HardwareOnboardingInternalStep(val showPlayingStepName: Boolean) {
    /**
     * Only the two middle steps show the playing step's name.
     */
    TAP(showPlayingStepName = false),
    TAP_AGAIN(showPlayingStepName = true),
    PRESS_AND_HOLD(showPlayingStepName = true),
    COMPLETED(showPlayingStepName = false),
}
