package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.theme.StatusPalette

/** Fixed colours of warnings and destructive menu entries. */
object AlertColors {
    /** Icon and text of a warning, such as the low battery prompt. */
    val content: Color = StatusPalette.warning

    /** Delete entries, the colour the kid routine list's delete item uses. */
    val destructive: Color = BrandPalette.red
}
