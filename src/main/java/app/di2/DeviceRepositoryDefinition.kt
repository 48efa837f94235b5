/*
 * Assembles MultiProviderAnalytics from the tracker and Statsig provider bindings resolved in the
 * Koin scope. The Embrace slot is left null when isEmbraceEnabled rejects the build.
 */
package app.di2

import analytics.AmplitudeTracker
import analytics.JalvibexTracker
import analytics.EmbraceTracker
import analytics.FirebaseTracker
import analytics.bridge.MultiProviderAnalytics
import app.experiment.StatsigProvider
import co.vallenor.rest.domain.model.BuildInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceRepositoryDefinition : Definition<MultiProviderAnalytics> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MultiProviderAnalytics {
        // BuildInfo is resolved once up front because its only use is the Embrace check below.
        val buildInfo = scope.get<BuildInfo>()

        // Arguments are positional, so their order must match the constructor's, and the fourth
        // one may be null.
        return MultiProviderAnalytics(
            scope.get<JalvibexTracker>(),
            scope.get<FirebaseTracker>(),
            scope.get<AmplitudeTracker>(),
            // The Embrace tracker is always resolved but only passed on when enabled for this build
            scope.get<EmbraceTracker>().takeIf { isEmbraceEnabled(buildInfo) },
            scope.get<StatsigProvider>(),
        )
    }
}
