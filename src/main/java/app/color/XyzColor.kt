/*
 * Represents an XYZ color bound to a color space and converts it between white points and into RGB
 * device values. convertTo passes the XYZ/LMS matrices to transformTo, which gets an adaptation
 * matrix from chromaticAdaptation and applies it to the components. toDevice first adapts to the
 * device white point through spaceFor, then applies the device matrix from XYZ and encodes each
 * channel.
 */
package app.color

import colormath.LMS_TO_XYZ
import colormath.XYZ_TO_LMS
import colormath.matrixElement
import colormath.toMatrix

data class XyzColor(val x: Float, val y: Float, val z: Float, val alpha: Float, val space: ColorSpace) {

    private fun transformTo(space: ColorSpace, l: FloatArray, il: FloatArray): XyzColor {
        // Matching white points return this same instance, so no matrix is built and no rounding
        // is introduced.
        if (space.whitePoint == this.space.whitePoint) return this
        val m = space.chromaticAdaptation(this.space.whitePoint.chromaticity, l, il)

        // The second matrixElement index picks the output component and the first picks the input
        // component it multiplies.
        return space.create (matrixElement(m, 0, 0) * x + matrixElement(m, 1, 0) * y + matrixElement(m, 2, 0) * z,
                    matrixElement(m, 0, 1) * x + matrixElement(m, 1, 1) * y + matrixElement(m, 2, 1) * z,
                    matrixElement(m, 0, 2) * x + matrixElement(m, 1, 2) * y + matrixElement(m, 2, 2) * z, alpha)
    }


    fun convertTo (space: ColorSpace) = transformTo(space, XYZ_TO_LMS, LMS_TO_XYZ)

     // Adapts to the device space's white point, maps XYZ to linear device values and encodes them.
     fun toDevice(space: RgbColorSpace): RgbColor {
         val c = convertTo(spaceFor(space.whitePoint))
         val transferFunctions = space.transferFunctions

         val ptr = toMatrix(space.matrixFromXyz)

         val x = matrixElement(ptr, 0, 0) * c.x + matrixElement(ptr, 1, 0) * c.y + matrixElement(ptr, 2, 0) * c.z
         val y = matrixElement(ptr, 0, 1) * c.x + matrixElement(ptr, 1, 1) * c.y + matrixElement(ptr, 2, 1) * c.z
         val z = matrixElement(ptr, 0, 2) * c.x + matrixElement(ptr, 1, 2) * c.y + matrixElement(ptr, 2, 2) * c.z

         // Each linear channel is encoded separately, while alpha passes through unchanged.
         return space.create(transferFunctions.encode(x), transferFunctions.encode(y), transferFunctions.encode(z), alpha)
    }

    override fun toString(): String {
        return "XYZ(x=$x, y=$y, z=$z, alpha=$alpha, space=$space)"
    }


    /**
     * Delegating the companion to the D65 space makes XyzColor.create(...) produce D65 colors.
     */
    companion object : ColorSpace by ColorSpaces.d65
}
