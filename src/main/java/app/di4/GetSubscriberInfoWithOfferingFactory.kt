/*
 * Builds GetSubscriberInfoWithOffering for Koin from a GetOffering and a SubscriptionRepository,
 * resolved from the scope in that order, without reading the call-time parameters.
 */
package app.di4

import co.vallenor.rest.domain.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.GetOffering
import paywall2.GetSubscriberInfoWithOffering

internal class GetSubscriberInfoWithOfferingFactory private constructor() : Function2<Scope, ParametersHolder, GetSubscriberInfoWithOffering> {
  /**
   * SubscriptionRepository here is the co.vallenor.rest.domain type, not
   * app.api.SubscriptionRepository.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetSubscriberInfoWithOffering =
      GetSubscriberInfoWithOffering(scope.get<GetOffering>(), scope.get<SubscriptionRepository>())

  public companion object {
    // There is one stateless object per class, and every call to it constructs a new
    // GetSubscriberInfoWithOffering.
    public val instance: GetSubscriberInfoWithOfferingFactory = GetSubscriberInfoWithOfferingFactory()
  }
}
