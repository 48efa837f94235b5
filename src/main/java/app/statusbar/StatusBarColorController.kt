/*
 * Sets the window's status bar color and icon appearance through a WindowInsetsControllerCompat.
 * setStatusBarColor first requests dark or light icons, then colors the bar. When dark icons were
 * asked for but the controller does not report them active, the color goes through the given
 * transform first.
 */
package app.statusbar

import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

class StatusBarColorController(
    private val view: View,
    private val window: Window?
) : StatusBarColorSetter {
    /**
     * Null when no window was given, so every call here does nothing and isDarkIcons returns
     * false.
     */
    private val insetsController: WindowInsetsControllerCompat? = window?.let {
        WindowCompat.getInsetsController(it, view)
    }

    override fun setStatusBarColor(
        color: Color,
        darkIcons: Boolean,
        transformColorForLightContent: (Color) -> Color
    ) {
        setDarkIcons(darkIcons)

        window?.apply {
            var finalColor = color
            // Dark icons were requested but the system cannot draw them, so adjust the color instead
            if (darkIcons && this@StatusBarColorController.insetsController?.isAppearanceLightStatusBars != true) {
                finalColor = transformColorForLightContent(color)
            }
            setStatusBarColor(finalColor.toArgb())
        }
    }

    override fun isDarkIcons() = insetsController?.isAppearanceLightStatusBars == true
    fun setDarkIcons(value: Boolean) {
        insetsController?.isAppearanceLightStatusBars = value
    }
}
