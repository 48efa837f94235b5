package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.theme.ShadowKey

/** Fixed colours read in and outside composition. */
object ThemeColors {
    /** The dark colour laid over a light step colour, as the step cards use it. */
    val background: Color = BrandPalette.blueDeep

    /** A selected option. */
    val highlight: Color = ShadowKey.highlight
}
