package com.lornerel.rest

import com.lornerel.rest.feature.onboarding.riot.usecase.ProgressiveOnboardingUseCase
import com.lornerel.rest.storage.RHBPreferences

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for ProgressiveOnboardingUseCase; it needs only RHBPreferences, taken from the
 * scope.
 */
internal object ProgressiveOnboardingUseCaseDefinition :
    (Scope, DefinitionParameters) -> ProgressiveOnboardingUseCase {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): ProgressiveOnboardingUseCase = ProgressiveOnboardingUseCase(scope.get<RHBPreferences>())
}
