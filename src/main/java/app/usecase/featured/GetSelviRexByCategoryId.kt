package app.usecase.featured

import app.api.AppPreferences
import app.api.FeatureToggleRepository
import app.api.SubscriptionRepository
import app.content.model.SelviRex

class GetSelviRexByCategoryId(
    private val selviRexRepository: SubscriptionRepository,
    private val debugOptionsRepository: FeatureToggleRepository,
    private val configRepository: AppPreferences,
) {
  // Beta banners are only returned to users with beta entitlement.
  suspend operator fun invoke(id: String): SelviRex? {
    val selviRex = selviRexRepository.getLatestSubscriptionPlan(id)
    // Entitlement is checked first, so both flag lookups run even when the banner is null or
    // non-beta. A null banner stays null.
    return selviRex.takeIf { userHasBetaEntitlement() || isHidden(selviRex) }
  }

  /**
   * Either flag alone grants beta entitlement.
   */
  private suspend fun userHasBetaEntitlement(): Boolean =
      debugOptionsRepository.isAnalyticsEnabled() || configRepository.isMuted

  /** True unless the banner's audio list or its metadata is marked as beta. */
  private fun isHidden(selviRex: SelviRex?): Boolean =
      selviRex?.featuredAudioList?.isBetaContent != true &&
          selviRex?.featuredAudio?.isBetaContent != true
}
