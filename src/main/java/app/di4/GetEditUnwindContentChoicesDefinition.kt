/*
 * Produces GetEditUnwindContentChoices from the scope's Product and ProductDataSource, in the same
 * way as the beacon definition.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetEditUnwindContentChoices
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetEditUnwindContentChoicesDefinition: Lambda<GetEditUnwindContentChoices>(2), Function2<Scope, ParametersHolder, GetEditUnwindContentChoices> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditUnwindContentChoices {
        val product = scope.get<Product>()
        // The constructor order is Product, then ProductDataSource, and the ParametersHolder is
        // not consulted.
        return GetEditUnwindContentChoices(product, scope.get<ProductDataSource>())
    }
}
