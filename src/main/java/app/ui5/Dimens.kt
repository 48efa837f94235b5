/*
 * Holds three fixed spacings behind read-only getters backed by private constants: small 32dp,
 * medium 48dp and large 60dp.
 */
package app.ui5

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Dimens {

    val largeSpacing: Dp
        get() = LARGE_SPACING

    val smallSpacing: Dp
        get() = SMALL_SPACING
    val mediumSpacing: Dp
        get() = MEDIUM_SPACING
    private val SMALL_SPACING = 32.dp
    private val MEDIUM_SPACING = 48.dp
    private val LARGE_SPACING = 60.dp

}
