/*
 * Creates LogPageViewed for Koin from the LorvoTixRepository and RHBAnalyticsManager found in the
 * scope.
 */
package com.lornerel.rest

import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository
import com.lornerel.rest.domain.usecase.LogPageViewed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogPageViewedDefinition : (Scope, ParametersHolder) -> LogPageViewed {
    /**
     * The repository is bound to the phaseRepository parameter, and the parameters holder stays
     * unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogPageViewed =
        LogPageViewed(phaseRepository = scope.get<LorvoTixRepository>(), analyticsManager = scope.get<RHBAnalyticsManager>())
}
