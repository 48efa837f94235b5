/*
 * Bundles three minute counts and a caption into one value.
 */
package slideshow

import app.ui5.StringSource

/**
 * Equality compares all four fields.
 */
data class RegistrationTimerContent(
    val minimumTimeMinutes: Int,
    val timerLengthMinutes: Int,
    val remainingTimeMinutes: Int,
    val caption: StringSource
)
