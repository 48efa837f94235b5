/*
 * Describes one hardware onboarding step: its name, body and action texts, device images, and
 * flags for activity and list display.
 */
package app.onboarding.hardware

import app.ui5.StringSource

data class HardwareOnboardingStep(
        val stepName: String, val bodyText: StringSource, val active: Boolean = false, val painterSources: List<HardwareOnboardingDeviceImage>,
        val showOnList: Boolean, val actionText: StringSource, val playingStepText: StringSource? = null
)
