package app.di2

import app.selvirex.HomeSelviRexViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StatusHolderFactory : Function2<Scope, ParametersHolder, HomeSelviRexViewModel> {
    /**
     * Reads no caller parameters; both dependencies, including the coroutine scope, are looked up
     * in the Koin scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): HomeSelviRexViewModel {
        return HomeSelviRexViewModel(
            getTargetedHomeSelviRex = p1.get(),
            appCoroutineScope = p1.get()
        )
    }
}
