package app.di4

import app.analytics.PageViewLogUseCase
import app.api.DeviceRepository
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PageViewLogUseCaseDefinition: Lambda<PageViewLogUseCase>(2), Function2<Scope, ParametersHolder, PageViewLogUseCase> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): PageViewLogUseCase {
        // Needs DeviceRepository and AnalyticsTracker in that order. Any missing binding makes
        // scope.get throw when this factory runs.
        return PageViewLogUseCase(scope.get<DeviceRepository>(), scope.get<AnalyticsTracker>())
    }
}
