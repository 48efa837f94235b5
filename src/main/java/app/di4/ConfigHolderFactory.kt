/*
 * Builds SeeMoreAnalytics from a single scope lookup, whose type comes from the constructor
 * parameter.
 */
package app.di4

import app.analytics.SeeMoreAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ConfigHolderFactory: Function2<Scope, ParametersHolder, SeeMoreAnalytics> = lambda@{ scope, _ ->
    SeeMoreAnalytics(scope.get())
}
