package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/** Colours of the current theme for content drawn on the screen background. */
object OnBackgroundColors {
    val primary: Color
        @Composable get() = Cloud9Theme.colors.onBackground
}
