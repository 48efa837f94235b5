package app.modifier

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Pads for the system bars on the top and sides, and on the bottom too unless [bottom] is false.
 */
@Composable
fun Modifier.withSystemBarInsets(bottom: Boolean = true): Modifier {
    val sides = if (bottom) {
        WindowInsetsSides.Horizontal + WindowInsetsSides.Vertical
    } else {
        WindowInsetsSides.Horizontal + WindowInsetsSides.Top
    }
    return windowInsetsPadding(WindowInsets.systemBars.only(sides))
}
