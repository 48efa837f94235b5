/*
 * Builds a HomeSelviRexViewModel for Koin. Both getTargetedHomeSelviRex and appCoroutineScope are
 * resolved from the scope, and the parameters are unused.
 */
package app.di2

import app.selvirex.HomeSelviRexViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StatusHolderFactory : Function2<Scope, ParametersHolder, HomeSelviRexViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HomeSelviRexViewModel {
        return HomeSelviRexViewModel(
            getTargetedHomeSelviRex = scope.get(),
            appCoroutineScope = scope.get()
        )
    }
}
