/*
 * Koin definition that builds a new RoutineDeletedLogger on every invocation, wrapping the
 * AnalyticsTracker resolved from the calling scope.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.analytics.RoutineDeletedLogger
import app.tracking.AnalyticsTracker

internal object SingleClientFactory : (Scope, ParametersHolder) -> RoutineDeletedLogger {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoutineDeletedLogger {
        return RoutineDeletedLogger(scope.get<AnalyticsTracker>())
    }
}
