package vm

import androidx.compose.runtime.compositionLocalOf
import org.koin.core.scope.Scope

/**
 * Supplies the Koin scope that composables below it resolve their dependencies from; null (the
 * default) means the current Koin scope.
 */
val LocalScopeFactory = compositionLocalOf<(() -> Scope)?> { null }
