/*
 * Builds a GetEditMorningZalteLioContentChoices from Product and ProductDataSource in the scope.
 * The type it returns is named differently from this definition.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetEditMorningZalteLioContentChoices
import co.vallenor.rest.domain.Product
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetEditMorningRoutineChoicesDefinition: Lambda<GetEditMorningZalteLioContentChoices>(2), Function2<Scope, ParametersHolder, GetEditMorningZalteLioContentChoices> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditMorningZalteLioContentChoices {
        // Both lookups are inline and run left to right, Product before ProductDataSource.
        return GetEditMorningZalteLioContentChoices(scope.get<Product>(), scope.get<ProductDataSource>())
    }
}
