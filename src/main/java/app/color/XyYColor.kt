/*
 * Stores a chromaticity (x, y) with luminance Y and derives the X and Z tristimulus values that
 * the adaptation code feeds into its LMS matrices.
 */
package app.color

/**
 * The JvmName is needed because y and Y would otherwise both compile to a getY getter on the JVM.
 */
class XyYColor(val x: Float, val y: Float, @get:JvmName("getLuminance") val Y: Float) {
    /**
     * Y defaults to 1.0, giving a white point normalised to unit luminance.
     */
    constructor(x: Number, y: Number, Y: Number = 1.0) : this(x.toFloat(),y.toFloat(),Y.toFloat());

    val zChromaticity: Float
        get() = 1.0f - x - y

    /**
     * X = x·Y/y, so x=0.3127, y=0.329, Y=1 gives about 0.9505; a y of zero yields infinity or NaN.
     */
    fun toTristimulusX() = x * Y / y
    fun toTristimulusZ() = zChromaticity * Y / y

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XyYColor) return false

        if (x != other.x) return false
        if (y != other.y) return false
        if (Y != other.Y) return false

        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + Y.hashCode()
        return result
    }

    override fun toString(): String {
        return "xyY(x=$x, y=$y, Y=$Y)"
    }
}
