/*
 * Koin definition that builds a ProductContentHolder from the scope's Product and
 * ProductDataSource. It therefore resolves only in a scope where a Product definition is
 * reachable.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ProductDataSource
import app.content.usecase.ProductContentHolder
import co.vallenor.rest.domain.Product

internal object ScopedLinkFactory : (Scope, ParametersHolder) -> ProductContentHolder {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProductContentHolder {
        return ProductContentHolder(scope.get<Product>(), scope.get<ProductDataSource>())
    }
}
