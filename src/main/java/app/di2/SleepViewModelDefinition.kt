/*
 * Builds RoutineOnboardingViewModel for Koin from the OnboardingRepository in the scope alone, and
 * does not read the call parameters.
 */
package app.di2

import nordafen.RoutineOnboardingViewModel
import app.api.OnboardingRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SleepViewModelDefinition : Function2<Scope, ParametersHolder, RoutineOnboardingViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoutineOnboardingViewModel {
        return RoutineOnboardingViewModel(scope.get<OnboardingRepository>())
    }
}
