package color

/**
 * A color space whose colors are relative to a reference white.
 */
interface BaseColorSpace<T> {
    val whitePoint: WhitePoint
}
