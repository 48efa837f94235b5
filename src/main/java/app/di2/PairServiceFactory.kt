/*
 * Koin factory that creates GetUpsellState from two dependencies resolved from the scope; the
 * parameter holder, named it here, is ignored.
 */
package app.di2

import app.ui.category.GetUpsellState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PairServiceFactory : Function2<Scope, ParametersHolder, GetUpsellState> {
    override fun invoke(scope: Scope, it: ParametersHolder): GetUpsellState =
        GetUpsellState(scope.get(), scope.get())
}
