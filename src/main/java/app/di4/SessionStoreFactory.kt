/*
 * Builds ToddlerLockAnalytics from two scope lookups. Each untyped get infers its type from its
 * constructor position.
 */
package app.di4

import app.analytics.ToddlerLockAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SessionStoreFactory: Function2<Scope, ParametersHolder, ToddlerLockAnalytics> = lambda@{ scope, _ ->
    ToddlerLockAnalytics(
        scope.get(),
        scope.get(),
    )
}
