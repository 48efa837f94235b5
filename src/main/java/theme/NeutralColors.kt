package theme

import androidx.compose.ui.graphics.Color
import app.theme.inactiveIconColor

/** Fixed neutral colours. */
object NeutralColors {
    /** An inactive icon, such as the mini player's idle control. */
    val inactive: Color = inactiveIconColor
}
