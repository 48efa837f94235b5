/*
 * Builds GetContentCategory for Koin from a Product and a ProductDataSource resolved from the
 * scope. It can only be built in a scope where a Product definition is reachable, because Koin's
 * get throws otherwise.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetContentCategory
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetContentCategoryFactory private constructor() : Function2<Scope, ParametersHolder,
    GetContentCategory> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetContentCategory =
      GetContentCategory(scope.get<Product>(), scope.get<ProductDataSource>())

  public companion object {
    public val instance: GetContentCategoryFactory = GetContentCategoryFactory()
  }
}
