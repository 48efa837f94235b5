/*
 * Builds a ProgressiveOnboardingUseCase around the onboarding steps repository, resolved by type.
 * Each invoke produces a new use case, so any shared instance comes from registration.
 */
package app.di4

import onboarding3.ProgressiveOnboardingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition that builds a [ProgressiveOnboardingUseCase].
 */
object SingletonWrapperDefinition : 
    Function2<Scope, ParametersHolder, ProgressiveOnboardingUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProgressiveOnboardingUseCase {
        return ProgressiveOnboardingUseCase(
            onboardingStepsRepository = scope.get()
        )
    }
}
