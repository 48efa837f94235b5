package di

import androidx.compose.runtime.compositionLocalOf
import org.koin.core.scope.Scope

/**
 * Gives the composables below the Koin scope to resolve from. Null means no scope was provided,
 * and readers fall back to the root scope.
 */
val LocalKoinScopeProvider = compositionLocalOf<(() -> Scope)?> { null }
