package com.lornerel.rest.feature.onboarding

import androidx.annotation.DrawableRes

import java.util.EnumSet

/**
 * By default an image is included in every onboarding step and is not inverted.
 */
private data class DeviceImageConfig(
    @DrawableRes
    val resource: Int,
    val includedIn: EnumSet<RiotHardwareOnBoardingStep> = EnumSet.allOf(RiotHardwareOnBoardingStep::class.java),
    val inverted: Boolean = false
)
