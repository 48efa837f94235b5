/*
 * Pairs the next-button enabled flag with an OnboardingScreen value.
 */
package onboarding4

data class MorningHWOnboardingState(
  val enableNextButton: Boolean,
  val screenInfo: OnboardingScreen,
)
