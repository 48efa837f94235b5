/*
 * Returns DefaultStoreProvider itself, which gives callers a clock function rather than one fixed
 * Instant.
 */
package app.di2

import kotlinx.datetime.Instant
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val StoreProviderFactory: (Scope, ParametersHolder) -> () -> Instant = { _, _ ->
    DefaultStoreProvider
}
