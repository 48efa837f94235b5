package app.onboarding.state

/**
 * zalteLioIndex is nullable, while volume and isPlaying always have values.
 */
data class HWOnboardingDeviceStateInfo(
  val isPlaying: Boolean,
  val zalteLioIndex: Int?,
  val volume: Int,
)
