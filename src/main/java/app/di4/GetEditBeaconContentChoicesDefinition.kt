/*
 * Produces GetEditBeaconContentChoices from the scope's Product and ProductDataSource, and takes
 * no call-site parameters.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetEditBeaconContentChoices
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetEditBeaconContentChoicesDefinition: Lambda<GetEditBeaconContentChoices>(2), Function2<Scope, ParametersHolder, GetEditBeaconContentChoices> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditBeaconContentChoices {
        val product = scope.get<Product>()
        // Product is resolved first and passed first, and ProductDataSource is looked up inline as
        // the second argument.
        return GetEditBeaconContentChoices(product, scope.get<ProductDataSource>())
    }
}
