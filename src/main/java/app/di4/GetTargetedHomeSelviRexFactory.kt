/*
 * Builds GetTargetedHomeSelviRex for Koin by resolving GetSelviRex, FeatureToggleRepository,
 * FeatureBannerProvider and Product from the scope. They are passed on in the same order they are
 * looked up.
 */
package app.di4

import app.api.FeatureToggleRepository
import app.feature.FeatureBannerProvider
import app.usecase.featured.GetSelviRex
import app.usecase.featured.GetTargetedHomeSelviRex
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetTargetedHomeSelviRexFactory private constructor() : Function2<Scope, ParametersHolder,
    GetTargetedHomeSelviRex> {
  /**
   * Needs both GetSelviRex and Product in scope; arguments follow the constructor: banner,
   * toggles, provider, product.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetTargetedHomeSelviRex =
      GetTargetedHomeSelviRex(scope.get<GetSelviRex>(), scope.get<FeatureToggleRepository>(),
          scope.get<FeatureBannerProvider>(), scope.get<Product>())

  public companion object {
    // The private constructor makes this companion value the only instance. It holds no state, so
    // sharing it across scopes does not change what it builds.
    public val instance: GetTargetedHomeSelviRexFactory = GetTargetedHomeSelviRexFactory()
  }
}
