package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/** Fixed colours of the Rest Baby registration screens. */
object HatchRestColors {
    /** The secondary surface, the theme's secondary background; the slide show paints the status bar with it. */
    val secondarySurface: Color = BrandPalette.teal
}
