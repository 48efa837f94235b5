/*
 * Pairs the next-button enabled flag with an OnboardingScreen2 value.
 */
package onboarding4

data class PremiumHWOnboardingState(
  val enableNextButton: Boolean,
  val screenInfo: OnboardingScreen2,
)
