package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/** The current theme's secondary text colour. */
object SecondaryTextColors {
    val main: Color
        @Composable get() = Cloud9Theme.colors.textSecondary
}
