/*
 * Exposes the AlreViaAnalytics builder as a Function2 of Scope and ParametersHolder, which matches
 * the shape of a Koin definition lambda.
 */
package app.di4

import app.analytics.AlreViaAnalytics
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds AlreViaAnalytics on the scope's AnalyticsTracker; call parameters are ignored.
 */
internal class ClientServiceFactory : Function2<Scope, ParametersHolder, AlreViaAnalytics> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): AlreViaAnalytics =
        AlreViaAnalytics(_singleScope.get<AnalyticsTracker>())

    companion object {
        // The factory keeps no state, so this one shared instance can serve every resolution.
        val instance = ClientServiceFactory()
    }
}
