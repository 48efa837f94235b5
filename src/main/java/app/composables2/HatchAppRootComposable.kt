/*
 * Applies the app theme, which follows the system dark mode by default, and wraps the content in
 * Koin-injected providers.
 */
package app.composables2

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import theme.AppTheme

@Composable
fun HatchAppRoot(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    AppTheme(darkTheme = darkTheme) {
        KoinInjectedProviders(contents = content)
    }
}
