/*
 * Builds GetEditAlarmContentChoices for Koin from three scope lookups: Product, ProductDataSource
 * and GetSubscriberInfo, passed on in that order.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.GetEditAlarmContentChoices
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

internal class GetEditAlarmContentChoicesFactory private constructor() : Function2<Scope, ParametersHolder,
    GetEditAlarmContentChoices> {
  /**
   * Koin's get throws when no definition matches, so a scope without a Product fails here before
   * any later lookup runs.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditAlarmContentChoices =
      GetEditAlarmContentChoices(scope.get<Product>(), scope.get<ProductDataSource>(),
          scope.get<GetSubscriberInfo>())

  public companion object {
    public val instance: GetEditAlarmContentChoicesFactory = GetEditAlarmContentChoicesFactory()
  }
}
