/*
 * Holds a skip flag and three step texts, defaulting to no skip and empty text.
 */
package onboarding

data class HardwareOnboardingDataModel(
    val showSkip: Boolean = false,
    val stepOneText: String = "",
    val stepTwoText: String = "",
    val stepThreeText: String = ""
)
