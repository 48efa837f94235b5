/*
 * Creates WelcomeViewModel with the EmailTakenUseCase resolved from the Koin scope as its only
 * dependency; injected parameters are ignored.
 */
package app.di2

import usecase.EmailTakenUseCase
import auth.viewmodel.WelcomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDependencyViewModelDefinition : Definition<WelcomeViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WelcomeViewModel {
        return WelcomeViewModel(
            emailTakenUseCase = scope.get<EmailTakenUseCase>(),
        )
    }
}
