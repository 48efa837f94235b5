/*
 * Supplies LogPageViewed, the type that ContentDetailAnalyticsDefinition asks its scope for, under
 * a definition named after a page-view use case.
 */
package app.di4

import app.analytics.LogPageViewed
import app.api.DeviceRepository
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PageViewLogUseCaseDefinition: Lambda<LogPageViewed>(2), Function2<Scope, ParametersHolder, LogPageViewed> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): LogPageViewed {
        // It needs only DeviceRepository and AnalyticsTracker, in that order.
        return LogPageViewed(scope.get<DeviceRepository>(), scope.get<AnalyticsTracker>())
    }
}
