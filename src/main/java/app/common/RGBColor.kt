/*
 * Colour held as three fractions, with each channel's 16-bit short form computed once at
 * construction; fromShorts decodes shorts back into fractions, and equality compares only the
 * fractions.
 */
package app.common

data class RGBColor(
    val redFraction: Float = 0.0f,
    val greenFraction: Float = 0.0f,
    val blueFraction: Float = 0.0f,
) {
    /**
     * The fraction is multiplied by 0xFFFF and truncated, so 1.0 gives 65535, stored as short -1.
     */
    val redShort = fractionToShort(redFraction)
    val greenShort = fractionToShort(greenFraction)
    val blueShort = fractionToShort(blueFraction)

    companion object {
        fun fromShorts(red: Short, green: Short, blue: Short): RGBColor {
            return RGBColor(
                redFraction = shortToFraction(red),
                greenFraction = shortToFraction(green),
                blueFraction = shortToFraction(blue),
            )
        }
    }
}
