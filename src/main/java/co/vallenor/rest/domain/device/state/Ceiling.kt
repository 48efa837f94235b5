/*
 * Rounds a float upward to an unsigned integer; negative or NaN inputs become 0.
 */
package co.vallenor.rest.domain.device.state

import kotlin.math.ceil

fun ceilToUInt(value: Float): UInt {
    return value.roundUpToUInt()
}

private fun Float.roundUpToUInt(): UInt {
    return (ceil(this)).toUInt()
}
