/*
 * Builds a PrineRexIntroViewModel for Koin, resolving only getPrineRexShareUrl from the scope and
 * ignoring the caller's parameters.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import prinerex.intro.PrineRexIntroViewModel

internal object StoreFactory : Function2<Scope, ParametersHolder, PrineRexIntroViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PrineRexIntroViewModel {
        return PrineRexIntroViewModel(
            getPrineRexShareUrl = scope.get()
        )
    }
}
