/*
 * Builds a SaveOnboardingStepUseCase from one scope lookup. The untyped get takes its type from
 * the constructor parameter it fills.
 */
package app.di4

import onboarding3.SaveOnboardingStepUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AlarmChannelFactory: Function2<Scope, ParametersHolder, SaveOnboardingStepUseCase> = lambda@{ scope, _ ->
    SaveOnboardingStepUseCase(
        scope.get(),
    )
}
