package app.statusbar

import androidx.compose.ui.graphics.Color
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
