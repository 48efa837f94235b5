/*
 * Converts between fractions, unsigned 16-bit raw values and whole percentages; raw shorts are
 * masked with 0xFFFF, so a negative short reads as a high value.
 */
package app.common

import kotlin.math.ceil
import kotlin.math.roundToInt

// Raw values are unsigned 16-bit, 0xFFFF being 100%.
fun toRawValue(fraction: Float): Int {
    return (fraction * 0xFFFF).roundToInt()
}
fun rawToFraction(value: Short): Float {
    return (value.toInt() and 0xFFFF) / 65535f
}
fun intToFraction(value: Int): Float {
    // toShort keeps only the low 16 bits, so 65535 and -1 both give 1.0.
    return rawToFraction(value.toShort())
}
fun fractionToPercent(fraction: Float, useCeiling: Boolean = false, maxPercentage: Int = 100): Int {
    val scaled = fraction * 100
    // For 0.421, scaled is about 42.1: rounding gives 42 and the ceiling gives 43, then the result
    // is clamped to 0..maxPercentage.
    return (if (useCeiling) ceil(scaled).toInt() else scaled.roundToInt()).coerceIn(0..maxPercentage)
}
fun intToPercent(value: Int): Int {
    return (rawToFraction(value.toShort()) * 100).roundToInt()
}
