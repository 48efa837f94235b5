package app.onboarding.riot

import androidx.annotation.DrawableRes
import java.util.EnumSet

/**
 * Configuration of a device image shown during the Riot onboarding flow.
 */
internal data class DeviceImageConfig(
    /** The drawable being shown. */
    @DrawableRes val resource: Int,
    /** The onboarding steps in which this image is included. */
    val includedIn: EnumSet<VeltaZaStep> = EnumSet.allOf(VeltaZaStep::class.java),
    /** Whether the drawable is shown inverted. */
    val inverted: Boolean = false,
)
