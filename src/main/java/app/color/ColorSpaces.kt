/*
 * Holds shared XYZ color spaces for the D65 and D50 white points.
 */
package app.color

import color.Illuminants

object ColorSpaces {
    val d65: ColorSpace = XyzColorSpace(Illuminants.d65)
    val d50: ColorSpace = XyzColorSpace(Illuminants.d50)
}
