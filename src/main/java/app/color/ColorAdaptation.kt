/*
 * Picks an XYZ color space for a white point and builds a von Kries style adaptation matrix, which
 * takes XYZ relative to a source white to XYZ relative to a space's own white point.
 */
package app.color

import color.Illuminants
import color.WhitePoint
import colormath.dot
import colormath.lmsL
import colormath.lmsM
import colormath.lmsS
import colormath.multiply
import colormath.multiplyDiagonal

/**
 * D65 and D50 map to the shared instances in ColorSpaces; any other white point gets a new
 * XyzColorSpace.
 */
internal fun spaceFor(whitePoint: WhitePoint) = when (whitePoint) {
    Illuminants.d65 -> ColorSpaces.d65
    Illuminants.d50 -> ColorSpaces.d50
    else -> XyzColorSpace(whitePoint)
}

// Scales the cone responses of the source white to those of this space's white point.
internal fun ColorSpace.chromaticAdaptation(
    srcWp: XyYColor,
    xyzToLms: FloatArray,
    lmsToXyz: FloatArray
): FloatArray {
    val dst = whitePoint.chromaticity
    val ss = dot(xyzToLms, srcWp.toTristimulusX(), srcWp.Y, srcWp.toTristimulusZ())
    val sd = dot(xyzToLms, dst.toTristimulusX(), dst.Y, dst.toTristimulusZ())
    val s = lmsL(sd)  / lmsL(ss)
    val d = lmsM(sd) / lmsM(ss)
    val z = lmsS(sd) / lmsS(ss)
    val y = multiplyDiagonal(lmsToXyz, s, d, z)

    // The product serves as one 3x3 matrix that callers apply directly to XYZ components.
    return multiply(y, xyzToLms)
}
