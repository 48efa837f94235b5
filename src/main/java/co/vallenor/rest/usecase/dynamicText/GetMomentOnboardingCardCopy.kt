/*
 * Picks the onboarding card copy for a product by loading its copy map from config, checking
 * whether the user has a premium subscription, and returning the "premium" or "default" entry; it
 * returns null when the map is absent.
 */
package co.vallenor.rest.usecase.dynamicText

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.CardCopy
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo

class GetMomentOnboardingCardCopy(
    private val configRepository: ConfigRepository,
    private val getSubscriberInfo: GetSubscriberInfo,
) {

    suspend operator fun invoke(product: HBProduct): CardCopy? {
        val dynamicTextMap = configRepository.getCopyMap(product) ?: return null
        val isHatchPremiumMember = getSubscriberInfo.hasPremiumSubscription()
        return selectCopy(isHatchPremiumMember, dynamicTextMap)
    }

    private fun selectCopy(
        isHatchPremiumMember: Boolean,
        map: Map<String, CardCopy>,
    ): CardCopy? {
        // A premium member gets null rather than the default entry when the map has no "premium"
        // key.
        return map[if (isHatchPremiumMember) "premium" else "default"]
    }
}
