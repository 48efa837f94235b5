package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/** Fixed colours of the small chrome drawn over cards. */
object ChromeColors {
    /** The pill behind a card's time badge. */
    val badgeBackground: Color = BrandPalette.blueDeep
}
