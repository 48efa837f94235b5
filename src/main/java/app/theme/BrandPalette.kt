/*
 * Fixed brand colors feeding the default palette's backgrounds and gradients; some theme aliases
 * read them directly.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object BrandPalette {
    val blueDeep = Color(0xFF0A1A34)
    val blueMid = Color(0xFF13294B)
    val blueSky = Color(0xFF274D7B)
    val teal = Color(0xFF1F4370)
    val green = Color(0xFF193A63)
    val amber = Color(0xFF2E5484)
    val red = Color(0xFF506C93)
    val white = Color(0xFFECEBEC)
}
