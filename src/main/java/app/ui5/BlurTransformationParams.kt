package app.ui5

/**
 * Holds blur settings: a radius defaulting to 25 and an algorithm defaulting to
 * BlurRange.FullRange.
 */
data class BlurTransformationParams(val radius: Int = 25, val algorithm: BitmapBlur.BlurMode = BitmapBlur.BlurRange.FullRange)
