package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import app.theme.Cloud9Colors
import app.theme.Cloud9Theme
import app.theme.Theme

/** The app's theme as screens read it: the colours, shapes and typography that [Theme] provides. */
object AppTheme {
    val colors: Cloud9Colors
        @Composable get() = Cloud9Theme.colors

    val typography: Typography
        @Composable get() = Cloud9Theme.typography

    val shapes
        @Composable get() = Cloud9Theme.shapes
}

/** Wraps [content] in the app's [Theme]. */
@Composable
fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
    Theme(isDarkTheme = darkTheme, content = content)

/** The current theme colours, the same object as [AppTheme.colors]. */
val AppColors: Cloud9Colors
    @Composable get() = Cloud9Theme.colors
