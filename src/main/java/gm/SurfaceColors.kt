package gm

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/** Fixed surface colours. */
object SurfaceColors {
    /** A dialog's surface, as the app's alert dialogs draw it. */
    val background: Color = BrandPalette.blueSky
}
