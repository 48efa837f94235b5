/*
 * Koin definition that builds an AlertStateViewModel, resolving its single dependency from the
 * scope by the constructor parameter's type.
 */
package app.di2

import app.riot.viewmodel.AlertStateViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProfileStoreDefinition : (Scope, ParametersHolder) -> AlertStateViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AlertStateViewModel {
        return AlertStateViewModel(scope.get())
    }

    companion object {
        val instance = ProfileStoreDefinition()
    }
}
