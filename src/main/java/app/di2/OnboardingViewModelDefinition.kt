/*
 * Creates a new OnboardingViewModel from no arguments on each call, taking nothing from the scope
 * or the parameters.
 */
package app.di2

import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingViewModelDefinition :
    (Scope, ParametersHolder) -> OnboardingViewModel {
    override operator fun invoke(scope: Scope, params: ParametersHolder): OnboardingViewModel =
        OnboardingViewModel()
}
