/*
 * Builds SleepContentChoices for Koin from a Product and a ProductDataSource resolved from the
 * scope in constructor order. If the scope lacks a Product definition, the first lookup throws
 * before ProductDataSource is tried.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.SleepContentChoices
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SleepContentChoicesFactory private constructor() : Function2<Scope, ParametersHolder,
    SleepContentChoices> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): SleepContentChoices =
      SleepContentChoices(scope.get<Product>(), scope.get<ProductDataSource>())

  public companion object {
    public val instance: SleepContentChoicesFactory = SleepContentChoicesFactory()
  }
}
