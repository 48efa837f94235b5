/*
 * Holds the one accent color the default theme palette uses.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/** Accent colors */
object AccentPalette {
    val accent = Color(0xFF2FAAC2)
}
