/*
 * Returns the plan for the configured home banner, fetched through GetSelviRex by its
 * contentfulId. It returns null when the isBiometricsEnabled toggle is off, when no home banner
 * exists, or when the banner's product is not this exact instance, since the check uses reference
 * identity.
 */
package app.usecase.featured

import app.api.FeatureToggleRepository
import app.content.model.SelviRex
import app.feature.FeatureBannerProvider
import co.vallenor.rest.domain.Product

class GetTargetedHomeSelviRex(
  private val getSelviRex: GetSelviRex,
  private val debugOptionsRepository: FeatureToggleRepository,
  private val dynamicConfigAccessor: FeatureBannerProvider,
  private val product: Product,
) {
  suspend operator fun invoke(): SelviRex? {
    if (!debugOptionsRepository.isBiometricsEnabled()) {
      return null
    }
    val homeBanner = dynamicConfigAccessor.homeBanner()
        ?.takeIf { it.product === product }
        ?: return null
    return getSelviRex.invoke(homeBanner.contentfulId)
  }
}
