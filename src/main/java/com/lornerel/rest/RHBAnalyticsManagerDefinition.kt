/*
 * Hands Koin the RHBAnalyticsManager object itself rather than constructing anything.
 */
package com.lornerel.rest

import com.lornerel.rest.analytics.RHBAnalyticsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RHBAnalyticsManagerDefinition : (Scope, ParametersHolder) -> RHBAnalyticsManager {
    /**
     * Every invocation returns that same instance, whatever scope or parameters are given.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RHBAnalyticsManager
        = RHBAnalyticsManager
}
