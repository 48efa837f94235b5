/*
 * Holds the skip flag and step texts, all defaulting to false or empty.
 */
package com.lornerel.rest.domain.model.onboarding

data class HardwareOnboardingDataModel(
    val showSkip: Boolean = false,
    val stepOneText: String = "",
    val stepTwoText: String = "",
    val stepThreeText: String = "",
)
