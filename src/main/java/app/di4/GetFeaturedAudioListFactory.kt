/*
 * Builds GetFeaturedAudioList for Koin from a SubscriptionRepository resolved from the scope,
 * ignoring call-time parameters.
 */
package app.di4

import app.api.SubscriptionRepository
import app.usecase.featured.GetFeaturedAudioList
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetFeaturedAudioListFactory private constructor() : Function2<Scope, ParametersHolder,
    GetFeaturedAudioList> {
  /**
   * Uses app.api.SubscriptionRepository, unlike GetSubscriberInfoWithOfferingFactory, which takes
   * the co.vallenor.rest.domain type.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetFeaturedAudioList =
      GetFeaturedAudioList(scope.get<SubscriptionRepository>())

  /**
   * The constructor is private, so this companion value is the only instance. It has no fields, so
   * one object can serve every resolution.
   */
  public companion object {
    public val instance: GetFeaturedAudioListFactory = GetFeaturedAudioListFactory()
  }
}
