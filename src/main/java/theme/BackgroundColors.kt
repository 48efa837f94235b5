package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/** Fixed background colours of screens and dialogs. */
object BackgroundColors {
    /** A screen's background, the theme's primary background. */
    val primary: Color = BrandPalette.blueMid

    /** A dialog's surface, as the app's alert dialogs draw it. */
    val dialog: Color = BrandPalette.blueSky
}
