package theme

import androidx.compose.runtime.Composable
import app.theme.Theme

/**
 * The expanded player and the screens it opens always draw on a dark background, whatever the
 * system setting.
 */
@Composable
fun PlayerTheme(content: @Composable () -> Unit) {
    Theme(isDarkTheme = true, content = content)
}
