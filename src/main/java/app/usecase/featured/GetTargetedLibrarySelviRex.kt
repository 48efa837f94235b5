/*
 * Returns the plan for the configured library banner, fetched through GetSelviRex by its
 * contentfulId. It returns null when the isBiometricsEnabled toggle is off or no library banner
 * exists.
 */
package app.usecase.featured

import app.api.FeatureToggleRepository
import app.content.model.SelviRex
import app.feature.FeatureBannerProvider
import co.vallenor.rest.domain.Product

class GetTargetedLibrarySelviRex(
    private val getSelviRex: GetSelviRex,
    private val debugOptionsRepository: FeatureToggleRepository,
    private val dynamicConfigAccessor: FeatureBannerProvider,
    private val product: Product,
) {
  suspend operator fun invoke(selectedCategoryId: String): SelviRex? {
    if (!debugOptionsRepository.isBiometricsEnabled()) {
      return null
    }
    // A banner for another category or an unequal product short-circuits to null without calling
    // getSelviRex; product uses equals here, not identity.
    val libraryBanner = dynamicConfigAccessor.libraryBanner()
        ?.takeIf { selectedCategoryId == it.categoryId && product == it.product }
        ?: return null
    return getSelviRex(libraryBanner.contentfulId)
  }
}
