/*
 * Exposes the MultiProviderAnalytics binding as AnalyticsTracker; nothing new is built here, and
 * whatever that binding yields is returned.
 */
package app.di2

import analytics.bridge.MultiProviderAnalytics
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FactoryDefinition : Definition<AnalyticsTracker> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnalyticsTracker {
        return scope.get<MultiProviderAnalytics>()
    }
}
