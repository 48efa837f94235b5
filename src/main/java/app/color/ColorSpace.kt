/*
 * Extends the base color space for XYZ colors with a factory that takes three components plus
 * alpha.
 */
package app.color

import color.BaseColorSpace

interface ColorSpace : BaseColorSpace<XyzColor> {
   fun create(x: Float, y: Float, z: Float, alpha: Float) : XyzColor
}
