/*
 * Creates a GetPendingOnboardingStepsUseCase whose only dependency, an OnboardingRepository, is
 * looked up in the Koin scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.domain.usecase.onboarding.GetPendingOnboardingStepsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPendingOnboardingStepsUseCaseDefinition :
    (Scope, ParametersHolder) -> GetPendingOnboardingStepsUseCase {
    /**
     * The repository is passed positionally as the first constructor argument, and the parameters
     * holder is ignored.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): GetPendingOnboardingStepsUseCase =
        GetPendingOnboardingStepsUseCase(scope.get<OnboardingRepository>())
}
