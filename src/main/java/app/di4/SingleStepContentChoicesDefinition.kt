/*
 * Builds SingleStepContentChoices from Product, ProductDataSource and GetSubscriberInfo resolved
 * in the scope. CreateDefaultRoutineUseCaseDefinition looks up this type.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.SingleStepContentChoices
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

internal object SingleStepContentChoicesDefinition: Lambda<SingleStepContentChoices>(2), Function2<Scope, ParametersHolder, SingleStepContentChoices> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): SingleStepContentChoices {
        val product = scope.get<Product>()
        val productDataSource = scope.get<ProductDataSource>()
        // The arguments follow lookup order, with GetSubscriberInfo resolved inline as the third
        // one.
        return SingleStepContentChoices(product, productDataSource, scope.get<GetSubscriberInfo>())
    }
}
