package theme

import androidx.compose.ui.graphics.Color
import app.theme.ShadowKey
import app.theme.StatusPalette

/** Fixed text colours for sheets and cards. */
object AppTextColors {
    /** The line under a sheet's title, as the age collection sheet draws it. */
    val textSecondary: Color = StatusPalette.success

    /** Headlines drawn straight on card artwork. */
    fun headline(): Color = ShadowKey.textColor
}
