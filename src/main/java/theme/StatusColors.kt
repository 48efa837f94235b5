package theme

import androidx.compose.ui.graphics.Color
import app.theme.AccentPalette
import app.theme.BrandPalette

/** Fixed colours of an item's state, for view models building menus and badges. */
object StatusColors {
    /** The item being edited. */
    val active: Color = AccentPalette.accent

    /** Delete entries, the colour the kid routine list's delete item uses. */
    val destructive: Color = BrandPalette.red
}
