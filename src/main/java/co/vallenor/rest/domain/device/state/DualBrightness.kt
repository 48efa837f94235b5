/*
 * Stores two 16-bit brightness levels in one UInt and converts them to and from fractions of
 * 65535. The companion's resolver picks the value to send when the ambient light setting changes.
 */
package co.vallenor.rest.domain.device.state

import kotlin.jvm.JvmInline

// Nighttime brightness is packed into the high 16 bits, daytime brightness into the low 16 bits.
@JvmInline
value class DualBrightness(val brightness: UInt) {
    /**
     * Neither argument is masked, so each must fit in 16 bits or daytime spills into the nighttime
     * half.
     */
    constructor(nighttimeBrightness: UInt, daytimeBrightness: UInt) : this(
        nighttimeBrightness.shl(16).or(daytimeBrightness)
    )

    val daytimeBrightness: UInt
        get() = brightness and 65535u

    val daytimePercentage: Float
        get() = daytimeBrightness.toFloat() / 65535.0f

    val nighttimeBrightness: UInt
        get() = brightness.and(65535u.inv()).shr(16)

    val nighttimePercentage: Float
        get() = nighttimeBrightness.toFloat() / 65535.0f

    companion object {
        /**
         * Takes fractions from 0 to 1, rounded up: 0.1 gives ceil(6553.5) = 6554.
         */
        fun fromPercentages(nighttimePercentage: Float, daytimePercentage: Float): DualBrightness {
            return DualBrightness(
                ceilToUInt(nighttimePercentage.times(65535.0f)),
                ceilToUInt(daytimePercentage.times(65535.0f))
            )
        }

        /**
         * Registration gives fixed 10%/60%; turning ALS on sets nighttime to 6554 and keeps
         * clockBrightness's daytime half; turning it off returns clockBrightness as is; an
         * unchanged setting returns null.
         */
        fun resolveAlsBrightness(
            isRegistration: Boolean,
            isALSEnabled: Boolean,
            shouldEnableALS: Boolean,
            clockBrightness: UInt
        ): DualBrightness? {
            if (isRegistration) {
                return fromPercentages(0.1f, 0.6f)
            }
            if (!isALSEnabled && shouldEnableALS) {
                return DualBrightness(
                    ceilToUInt(65535.0f.times(0.1f)),
                    DualBrightness(clockBrightness).daytimeBrightness
                )
            }
            return if (isALSEnabled && !shouldEnableALS) {
                DualBrightness(clockBrightness)
            } else null
        }
    }
}
