package app.composables2

import org.koin.compose.currentKoinScope
import org.koin.compose.LocalKoinScope
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.theme.Theme
import di.LocalKoinScopeProvider
import org.koin.core.scope.Scope

/**
 * The app requires a theme and a few other necessary global app state objects (eg the DI scope) in
 * order to function correctly. Therefore, calling this function wraps a few other infrastructure
 * pieces for the app, then invokes [content] into the final scope.
 */
@Composable
fun appRoot(
	darkTheme: Boolean = isSystemInDarkTheme(),
	scope: (() -> Scope)? = LocalKoinScopeProvider.current,
	content: @Composable () -> Unit,
) {
	// The theme wraps everything, including the providers, so anything they compose picks up the
	// chosen colours.
	Theme(isDarkTheme = darkTheme) {
		// The given scope replaces the current Koin scope for all content below. By default it
		// keeps the one already in effect.
		CompositionLocalProvider(
			LocalKoinScopeProvider provides scope,
			LocalKoinScope provides (scope?.invoke() ?: currentKoinScope()),
		) {
			KoinInjectedProviders(contents = content)
		}
	}
}
