package color

import app.color.XyYColor

/**
 * A named reference white, given by its chromaticity. Equal by name and chromaticity.
 */
data class WhitePoint(val name: String, val chromaticity: XyYColor)
