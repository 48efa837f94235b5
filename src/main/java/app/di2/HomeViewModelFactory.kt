/*
 * Builds a RestoreQuizStateViewModel for Koin from the scope alone. savedStateHandle comes from
 * get() rather than from the parameters holder, which is ignored.
 */
package app.di2

import app.quiz.RestoreQuizStateViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HomeViewModelFactory : Function2<Scope, ParametersHolder, RestoreQuizStateViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreQuizStateViewModel {
        return RestoreQuizStateViewModel(
            savedStateHandle = scope.get(),
            clearPendingEvent = scope.get()
        )
    }
}
