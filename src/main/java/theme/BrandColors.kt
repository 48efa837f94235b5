package theme

import androidx.compose.ui.graphics.Color
import app.theme.AccentPalette
import app.theme.BrandPalette

/** Fixed brand colours for headings and tinted icons. */
object BrandColors {
    /** Headings on the dialogs drawn over artwork. */
    val heading: Color = BrandPalette.white

    /** The primary accent, for icon tints. */
    val primary: Color = AccentPalette.accent
}
