/*
 * Supplies a NavigationViewModel typed for NavRoute and BottomNavTab by returning a
 * ProductStepSource built from the scope's Product.
 */
package app.di2

import nordafen.NavigationViewModel
import nordafen.ProductStepSource
import app.navigation.BottomNavTab
import app.navigation.NavRoute
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PairRepositoryDefinition : (Scope, ParametersHolder) -> NavigationViewModel<NavRoute, BottomNavTab> {
    override fun invoke(scope: Scope, params: ParametersHolder): NavigationViewModel<NavRoute, BottomNavTab> {
        // Callers see only the NavigationViewModel type. ProductStepSource is the concrete class
        // chosen here, and any parameters passed are ignored.
        return ProductStepSource(
            product = scope.get<Product>(),
        )
    }
}
