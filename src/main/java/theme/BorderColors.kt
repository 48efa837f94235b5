package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/** Fixed colours of lines between items. */
object BorderColors {
    /** The connector line between two step cards. */
    val divider: Color = BrandPalette.white
}
