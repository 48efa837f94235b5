/*
 * Pairs the next-button enabled flag with an HwStep value.
 */
package onboarding4

data class BedtimeHWOnboardingState(
  val enableNextButton: Boolean,
  val screenInfo: HwStep,
)
