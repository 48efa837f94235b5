package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/** Text colours of the current theme, by emphasis. */
object TextColors {
    val primary: Color
        @Composable get() = Cloud9Theme.colors.textPrimary

    val secondary: Color
        @Composable get() = Cloud9Theme.colors.textSecondary

    /** Least emphasis: the secondary colour at reduced alpha. */
    val tertiary: Color
        @Composable get() = Cloud9Theme.colors.textSecondary.copy(alpha = 0.6f)
}
