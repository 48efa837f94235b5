/*
 * Builds GetDefaultBedtimeZalteLio for Koin from a ProductDataSource and a GetSubscriberInfo,
 * resolved from the scope in constructor order. The call-time parameters are not read, and the
 * factory keeps no state.
 */
package app.di4

import app.api.ProductDataSource
import app.obvalor.GetDefaultBedtimeZalteLio
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetSubscriberInfo

internal class GetDefaultBedtimeZalteLioFactory private constructor() : Function2<Scope, ParametersHolder,
    GetDefaultBedtimeZalteLio> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetDefaultBedtimeZalteLio =
      GetDefaultBedtimeZalteLio(scope.get<ProductDataSource>(), scope.get<GetSubscriberInfo>())

  public companion object {
    public val instance: GetDefaultBedtimeZalteLioFactory = GetDefaultBedtimeZalteLioFactory()
  }
}
