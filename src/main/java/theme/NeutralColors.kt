package theme

import androidx.compose.ui.graphics.Color
import app.theme.StatusPalette

/** Fixed neutral colours. */
object NeutralColors {
    /** An inactive label, the theme's secondary text colour. */
    val inactive: Color = StatusPalette.warning
}
