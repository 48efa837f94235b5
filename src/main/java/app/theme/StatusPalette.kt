package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The default theme uses warning as both secondary foreground and secondary text.
 */
object StatusPalette {
    val success = Color(0xFF6F86A4)
    val warning = Color(0xFF97A7BF)
    val neutral = Color(0xFFBFCAD9)
}

/** Tint of an icon that stands for a missing choice, such as the no-color placeholder. */
val inactiveIconColor = StatusPalette.warning
