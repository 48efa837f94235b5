/*
 * Wires an NPSSurveyManagementUseCase for Koin from the RHBPreferences and ConfigRepository
 * available in the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase
import com.lornerel.rest.storage.RHBPreferences

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NPSSurveyManagementUseCaseDefinition : (Scope, ParametersHolder) -> NPSSurveyManagementUseCase {
    /**
     * RHBPreferences is passed under the name preferences. A fresh use case is built on each
     * invocation, and the parameters holder is ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NPSSurveyManagementUseCase =
        NPSSurveyManagementUseCase(
            preferences = scope.get<RHBPreferences>(),
            configRepository = scope.get<ConfigRepository>()
        )
}
