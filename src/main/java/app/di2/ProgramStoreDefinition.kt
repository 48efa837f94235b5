/*
 * Koin definition that creates an NpsViewModel, resolving both of its constructor dependencies
 * from the scope by inferred type.
 */
package app.di2

import nps2.NpsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProgramStoreDefinition : (Scope, ParametersHolder) -> NpsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): NpsViewModel {
        return NpsViewModel(scope.get(), scope.get())
    }

    companion object {
        val instance = ProgramStoreDefinition()
    }
}
