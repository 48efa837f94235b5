/*
 * Implements an XYZ color space identified only by its white point. create stamps each color with
 * this space, and equality and hashing use only the white point, so separately built instances for
 * one white point compare equal.
 */
package app.color

import color.WhitePoint
import colormath.componentInfo

internal class XyzColorSpace(override val whitePoint: WhitePoint) : ColorSpace {
    private val channels = componentInfo("XYZ")

    override  fun create(x: Float, y: Float, z: Float, alpha: Float): XyzColor =
        XyzColor(x, y, z, alpha, this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XyzColorSpace) return false

        if (whitePoint != other.whitePoint) return false

        return true
    }

    override fun hashCode(): Int {
        return whitePoint.hashCode()
    }

    override fun toString(): String {
        return "XYZColorSpace(${whitePoint})"
    }
}
