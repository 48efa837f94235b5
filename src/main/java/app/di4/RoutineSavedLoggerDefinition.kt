/*
 * Builds RoutineSavedLogger from the scope's DeviceRepository and AnalyticsTracker, the same two
 * dependencies that LogPageViewed uses.
 */
package app.di4

import app.analytics.RoutineSavedLogger
import app.api.DeviceRepository
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoutineSavedLoggerDefinition: Lambda<RoutineSavedLogger>(2), Function2<Scope, ParametersHolder, RoutineSavedLogger> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): RoutineSavedLogger {
        // The arguments are in the same order as for LogPageViewed: repository first, tracker
        // second.
        return RoutineSavedLogger(scope.get<DeviceRepository>(), scope.get<AnalyticsTracker>())
    }
}
