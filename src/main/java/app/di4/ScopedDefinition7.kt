/*
 * Builds a TabAnalytics for Koin from two scope lookups, each typed by its constructor parameter;
 * parameters are ignored.
 */
package app.di4

import app.analytics.TabAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition7 : Function2<Scope, ParametersHolder, TabAnalytics> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TabAnalytics =
        TabAnalytics(scope.get(), scope.get())
}
