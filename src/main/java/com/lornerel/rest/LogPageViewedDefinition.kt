package com.lornerel.rest

import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository
import com.lornerel.rest.domain.usecase.LogPageViewed

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds LogPageViewed with the same two dependencies as LogAppControl, each resolved from the
 * scope.
 */
internal object LogPageViewedDefinition : (Scope, DefinitionParameters) -> LogPageViewed {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LogPageViewed =
        LogPageViewed(phaseRepository = scope.get<LorvoTixRepository>(), analyticsManager = scope.get<RHBAnalyticsManager>())
}
