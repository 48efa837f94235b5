/*
 * Fixed indicator dimensions in density-independent pixels: large is 80dp and small is 56dp.
 */
package ui.indicator

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object IndicatorSizes {
    val largeSize: Dp = 80.dp
    val smallSize: Dp = 56.dp
}
