/*
 * Builds SuperContentAnalytics for Koin from an AnalyticsTracker, a ProductDataSource and a
 * Product, all resolved from the scope.
 */
package app.di4

import app.analytics.SuperContentAnalytics
import app.api.ProductDataSource
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SuperContentAnalyticsFactory private constructor() : Function2<Scope, ParametersHolder,
    SuperContentAnalytics> {
  /**
   * Lookups follow argument order, so a missing tracker fails before the Product lookup is
   * reached. The call-time parameters are not read.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): SuperContentAnalytics =
      SuperContentAnalytics(scope.get<AnalyticsTracker>(), scope.get<ProductDataSource>(),
          scope.get<Product>())

  public companion object {
    public val instance: SuperContentAnalyticsFactory = SuperContentAnalyticsFactory()
  }
}
