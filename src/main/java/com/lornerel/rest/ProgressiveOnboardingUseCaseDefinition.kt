/*
 * Supplies Koin with a ProgressiveOnboardingUseCase whose sole dependency is RHBPreferences from
 * the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.onboarding.riot.usecase.ProgressiveOnboardingUseCase
import com.lornerel.rest.storage.RHBPreferences

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProgressiveOnboardingUseCaseDefinition :
    (Scope, ParametersHolder) -> ProgressiveOnboardingUseCase {
    /**
     * The preferences are passed positionally, and the parameters holder is not read.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ProgressiveOnboardingUseCase = ProgressiveOnboardingUseCase(scope.get<RHBPreferences>())
}
