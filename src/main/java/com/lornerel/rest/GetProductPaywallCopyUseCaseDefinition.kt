/*
 * Produces a GetProductPaywallCopyUseCase wired to the config, nightlight and application
 * repositories, each resolved from the Koin scope when the definition runs.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.GetProductPaywallCopyUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetProductPaywallCopyUseCaseDefinition : (Scope, ParametersHolder) -> GetProductPaywallCopyUseCase {
    /**
     * The three repositories are fetched in the order written. A missing definition for any of
     * them makes the whole construction fail, and the parameters holder is not consulted.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetProductPaywallCopyUseCase =
        GetProductPaywallCopyUseCase(
            configRepository = scope.get<ConfigRepository>(),
            nightlightRepository = scope.get<NightlightRepository>(),
            applicationRepository = scope.get<ApplicationRepository>()
        )
}
