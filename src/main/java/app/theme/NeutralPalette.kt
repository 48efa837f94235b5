package app.theme

import androidx.compose.ui.graphics.Color

/** Neutral colors: plain white and the dark tone used for text on light buttons. */
object NeutralPalette {
    val white = Color(0xFFFFFFFF)
    val dark = Color(0xFF0A1A34)
}
