/*
 * Builds a SaveAsViewModel for Koin by resolving product, analyticsManager and
 * saveAsObvaLorUseCase from the scope. Any parameters passed in are ignored.
 */
package app.di2

import app.device.settings.SaveAsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReportViewModelFactory2 : Function2<Scope, ParametersHolder, SaveAsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveAsViewModel {
        return SaveAsViewModel(
            product = scope.get(),
            analyticsManager = scope.get(),
            saveAsObvaLorUseCase = scope.get()
        )
    }

}
