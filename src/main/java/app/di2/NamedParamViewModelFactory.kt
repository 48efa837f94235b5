package app.di2

import auth.viewmodel.SignupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NamedParamViewModelFactory : (Scope, ParametersHolder) -> SignupViewModel {
    /**
     * email must be supplied by the caller as a parameter, and registerUseCase comes from
     * the scope.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): SignupViewModel =
        SignupViewModel(
            email = params.get(),
            registerUseCase = scope.get()
        )
}
