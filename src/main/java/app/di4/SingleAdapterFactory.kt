/*
 * Koin definition that builds a NullStateTapLogger around the scope's AnalyticsTracker, creating a
 * new logger on every invocation.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.analytics.NullStateTapLogger
import app.tracking.AnalyticsTracker

internal object SingleAdapterFactory : (Scope, ParametersHolder) -> NullStateTapLogger {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NullStateTapLogger {
        return NullStateTapLogger(scope.get<AnalyticsTracker>())
    }
}
