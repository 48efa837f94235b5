/*
 * Holds the CIE standard illuminants as named white points, each given by its x and y
 * chromaticity, with d50 and d65 as shorthand getters.
 */
package color

import app.color.XyYColor

/**
 * List of CIE standard illuminants
 */
object Illuminants {
    val illuminantA = WhitePoint(
        "A", XyYColor(0.44758, 0.40745)
    )
    val illuminantB = WhitePoint(
        "B",
        XyYColor(0.34842, 0.35161)
    )
    val illuminantC = WhitePoint(
        "C",
        XyYColor(0.31006, 0.31616)
    )
    val illuminantD50 =
        WhitePoint("D50", XyYColor(0.3457, 0.3585))
    val illuminantD55 =
        WhitePoint("D55", XyYColor(0.33243, 0.34744))
    val illuminantD65 =
        WhitePoint("D65", XyYColor(0.3127, 0.329))
    val illuminantD75 =
        WhitePoint("D75", XyYColor(0.29903, 0.31488))
    /**
     * The equal-energy illuminant E has x = y = 1/3, so the value is computed as 1.0 / 3.0.
     */
    val illuminantE = WhitePoint(
        "E",
        XyYColor(
            1.0 / 3.0,
            1.0 / 3.0
        )
    )

    /**
     * This getter returns the same object as illuminantD50, so both names refer to one instance.
     */
    val d50: WhitePoint
        get() = illuminantD50

    val d65: WhitePoint
        get() = illuminantD65
}
