/*
 * Builds LogAppControl from DeviceRepository, AnalyticsTracker and ProductDataSource, which are
 * all resolved from the scope.
 */
package app.di4

import app.analytics.LogAppControl
import app.api.DeviceRepository
import app.api.ProductDataSource
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogAppControlDefinition: Lambda<LogAppControl>(2), Function2<Scope, ParametersHolder, LogAppControl> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): LogAppControl {
        // The first two arguments are the same pair that LogPageViewed and RoutineSavedLogger
        // receive, and ProductDataSource is the extra third one.
        return LogAppControl(scope.get<DeviceRepository>(), scope.get<AnalyticsTracker>(), scope.get<ProductDataSource>())
    }
}
