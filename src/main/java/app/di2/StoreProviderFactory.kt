package app.di2

import datetime.DateTime
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Returns the provider function itself, not a timestamp, so the time is read later by the caller.
 */
internal val StoreProviderFactory: (Scope, ParametersHolder) -> () -> DateTime = { _, _ ->
    DefaultStoreProvider
}
