/*
 * Acts as the Koin definition for LogAppControl and matches the (Scope, ParametersHolder) shape
 * that Koin invokes when that type is requested.
 */
package com.lornerel.rest

import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository
import com.lornerel.rest.domain.usecase.LogAppControl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds LogAppControl from LorvoTixRepository and RHBAnalyticsManager, both resolved from the
 * scope.
 */
internal object LogAppControlDefinition : (Scope, ParametersHolder) -> LogAppControl {
    /**
     * The LorvoTixRepository goes in as phaseRepository, and the definition parameters are not
     * read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogAppControl =
        LogAppControl(phaseRepository = scope.get<LorvoTixRepository>(), analyticsManager = scope.get<RHBAnalyticsManager>())
}
