/*
 * Supplies a new stepped value view model whose constructor takes no arguments, so the scope and
 * parameters are unused.
 */
package app.di2

import app.picker.viewmodel.SteppedValueViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EmptyViewModelDefinition : Function2<Scope, ParametersHolder, SteppedValueViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SteppedValueViewModel {
        return SteppedValueViewModel()
    }
}
