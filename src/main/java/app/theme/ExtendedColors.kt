/*
 * Pairs a primary and a secondary text colour in one value-compared data class.
 */
package app.theme

import androidx.compose.ui.graphics.Color

internal data class ExtendedColors(

    val primaryTextColor: Color,
    val secondaryTextColor: Color,
)
