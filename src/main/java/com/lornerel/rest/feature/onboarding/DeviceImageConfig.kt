/*
 * Holds a drawable for an onboarding device image, the steps that include it (all steps by
 * default), and an inverted flag.
 */
package com.lornerel.rest.feature.onboarding

import app.onboarding.riot.VeltaZaStep
import androidx.annotation.DrawableRes

import java.util.EnumSet

internal data class DeviceImageConfig(
    @DrawableRes
    val resource: Int,
    val includedIn: EnumSet<VeltaZaStep> = EnumSet.allOf(VeltaZaStep::class.java),
    val inverted: Boolean = false
)
