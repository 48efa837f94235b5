/*
 * Rounds a Float to an Int half-to-even, so 2.5 gives 2 and 3.5 gives 4; values outside the Int
 * range throw.
 */
package app.widget

import java.math.BigDecimal
import java.math.RoundingMode

internal fun roundToInt(f: Float): Int = roundHalfEven(f)

private fun roundHalfEven(value: Float): Int =
    BigDecimal(value.toDouble()).setScale(0, RoundingMode.HALF_EVEN).intValueExact()
