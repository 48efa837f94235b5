package app.statusbar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance

interface StatusBarColorSetter {
    fun isDarkIcons(): Boolean
    /**
     * By default, icons are dark when the color's luminance is above 0.5.
     */
    fun setStatusBarColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = defaultLightContentTransform
    )
}

/**
 * Darkens the color under a 30% black scrim, so light icons stay readable where dark ones cannot
 * be drawn.
 */
private val defaultLightContentTransform: (Color) -> Color = { original ->
    Color(0f, 0f, 0f, 0.3f).compositeOver(original)
}
