/*
 * Builds MarkLorviRenSubmitted for Koin from a Product, an AnalyticsTracker, a DeviceRecordStore,
 * a LorviRenSubmittedFlow and the value returned by scope.getDeviceMac().
 */
package app.di4

import app.api.DeviceRecordStore
import app.syratra.LorviRenSubmittedFlow
import app.syratra.MarkLorviRenSubmitted
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MarkLorviRenSubmittedFactory private constructor() : Function2<Scope, ParametersHolder,
    MarkLorviRenSubmitted> {
  /**
   * Arguments are evaluated left to right, so getDeviceMac runs last, only after the four typed
   * get calls have succeeded.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): MarkLorviRenSubmitted =
      MarkLorviRenSubmitted(scope.get<Product>(), scope.get<AnalyticsTracker>(),
          scope.get<DeviceRecordStore>(), scope.get<LorviRenSubmittedFlow>(), scope.getDeviceMac())

  public companion object {
    public val instance: MarkLorviRenSubmittedFactory = MarkLorviRenSubmittedFactory()
  }
}
