package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/** The current theme's primary text colour. */
object PrimaryTextColors {
    val main: Color
        @Composable get() = Cloud9Theme.colors.textPrimary
}
