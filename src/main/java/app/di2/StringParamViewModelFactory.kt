package app.di2

import auth.viewmodel.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StringParamViewModelFactory : (Scope, ParametersHolder) -> LoginViewModel {
    /**
     * email must be supplied by the caller as a parameter, and loginUseCase comes from the
     * scope.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): LoginViewModel =
        LoginViewModel(
            email = params.get(),
            loginUseCase = scope.get()
        )
}
