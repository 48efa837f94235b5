package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.theme.Colors
import app.theme.StatusPalette

/** Fixed colours for code outside composition (view models building display state). */
object Palette {
    val textPrimary: Color = Color.White
    val bodyText: Color = Color.White
    val inactive: Color = StatusPalette.warning
    val warning: Color = Colors.colorWarning
    val info: Color = Colors.colorInfo
    val DarkBlueGrey: Color = BrandPalette.blueDeep
}
