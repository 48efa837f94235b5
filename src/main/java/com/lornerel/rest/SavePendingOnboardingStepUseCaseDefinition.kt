/*
 * Creates a SavePendingOnboardingStepUseCase for Koin from RHBPreferences and the
 * OnboardingRepository, both looked up in the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.domain.usecase.onboarding.SavePendingOnboardingStepUseCase
import com.lornerel.rest.storage.RHBPreferences

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SavePendingOnboardingStepUseCaseDefinition :
    (Scope, ParametersHolder) -> SavePendingOnboardingStepUseCase {
    /**
     * The arguments are positional, with preferences first and the repository second, so they must
     * follow the constructor's order. The parameters holder is unused.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SavePendingOnboardingStepUseCase =
        SavePendingOnboardingStepUseCase(scope.get<RHBPreferences>(), scope.get<OnboardingRepository>())
}
