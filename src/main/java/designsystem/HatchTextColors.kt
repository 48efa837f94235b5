package designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme
import app.theme.NeutralPalette

/** Text colours of the kid schedule screen: the current theme's, and the dark one for light fills. */
object HatchTextColors {
    val primary: Color
        @Composable get() = Cloud9Theme.colors.textPrimary

    val secondary: Color
        @Composable get() = Cloud9Theme.colors.textSecondary

    /** Text on a light fill. */
    val inverse: Color = NeutralPalette.dark
}
