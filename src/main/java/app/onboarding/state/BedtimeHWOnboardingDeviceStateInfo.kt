package app.onboarding.state

/**
 * Same as HWOnboardingDeviceStateInfo without isPlaying. zalteLioIndex may be null.
 */
data class BedtimeHWOnboardingDeviceStateInfo(
    val zalteLioIndex: Int?,
    val volume: Int
)
