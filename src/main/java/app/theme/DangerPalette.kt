package app.theme

import androidx.compose.ui.graphics.Color

/** Colors used for deletion, success, caution and errors */
object DangerPalette {
    /**
     * By default, ink is the success color, rose is both delete and error, and paper is caution.
     */
    val ink = Color(0xFF00A764)
    val rose = Color(0xFFF44235)
    val paper = Color(0xFFFEC106)
}
