/*
 * Serves as the Koin definition that constructs a new LogPreviewContent on each invocation. It
 * uses the same two collaborators as LogAppControl and LogPageViewed.
 */
package com.lornerel.rest

import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository
import com.lornerel.rest.domain.usecase.LogPreviewContent

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds LogPreviewContent with LorvoTixRepository and RHBAnalyticsManager; the definition
 * parameters are not read.
 */
internal object LogPreviewContentDefinition : (Scope, ParametersHolder) -> LogPreviewContent {
    /**
     * Construction fails if either RHBAnalyticsManager or LorvoTixRepository lacks a definition
     * reachable from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogPreviewContent =
        LogPreviewContent(phaseRepository = scope.get<LorvoTixRepository>(), analyticsManager = scope.get<RHBAnalyticsManager>())
}
