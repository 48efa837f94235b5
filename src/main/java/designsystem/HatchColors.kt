package designsystem

import androidx.compose.ui.graphics.Color
import app.theme.AccentPalette
import app.theme.BrandPalette

/** Fixed colours of the kid schedule screen. */
object HatchColors {
    /** The screen and its header, the theme's primary background. */
    val background: Color = BrandPalette.blueMid

    /** Connector lines between step cards, and the day picker's light circles. */
    val divider: Color = BrandPalette.white

    val accent: Color = AccentPalette.accent
}
