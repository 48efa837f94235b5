/*
 * Pairs an image source with the step names it shows on and an inverted flag.
 */
package app.onboarding.hardware

import app.ui5.ImageSource2

data class HardwareOnboardingDeviceImage(
        val painterSource: ImageSource2,
        val showOnStepNames: Set<String> = setOf(),
        val inverted: Boolean = false
)
