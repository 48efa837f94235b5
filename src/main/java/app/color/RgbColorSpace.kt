package app.color

import color.BaseColorSpace

/**
 * A device RGB space: linear values come from XYZ (relative to its white point) through
 * matrixFromXyz, then its transfer functions encode them.
 */
interface RgbColorSpace : BaseColorSpace<RgbColor> {
    val transferFunctions: TransferFunctions
    val matrixFromXyz: FloatArray

    fun create(r: Float, g: Float, b: Float, alpha: Float): RgbColor
}

interface TransferFunctions {
    /** Linear value to the encoded (non-linear) one. */
    fun encode(x: Float): Float
}

data class RgbColor(val r: Float, val g: Float, val b: Float, val alpha: Float, val space: RgbColorSpace)
