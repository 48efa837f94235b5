/*
 * Wraps the analytics tracker from the scope in a SetupAnalytics instance, naming the tracker type
 * explicitly for the lookup.
 */
package app.di2

import analytics.bridge.SetupAnalytics
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleServiceDefinition : Function2<Scope, ParametersHolder, SetupAnalytics> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetupAnalytics {
        return SetupAnalytics(scope.get<AnalyticsTracker>())
    }
}
