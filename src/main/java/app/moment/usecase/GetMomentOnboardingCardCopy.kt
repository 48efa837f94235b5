/*
 * Picks the session phase copy for a product by premium membership. The preferences lookup runs
 * first, and the subscription check is made only when it returns a map, so a null map returns null
 * without querying subscriber info.
 */
package app.moment.usecase

import app.api.AppPreferences
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.SessionPhases
import paywall2.GetSubscriberInfo

/** Returns the configured copy for a product, picked by premium membership */
class GetMomentOnboardingCardCopy(
    private val configRepository: AppPreferences,
    private val getSubscriberInfo: GetSubscriberInfo
) {

    /**
     * A missing key or a null entry gives null, with no fallback to the other key.
     */
    private fun selectCopy(
        isHatchPremiumMember: Boolean,
        sessionPhases: Map<String?, SessionPhases?>
    ): SessionPhases? =
        if (isHatchPremiumMember) sessionPhases["premium"]
        else sessionPhases["default"]

    suspend operator fun invoke(product: Product): SessionPhases? {
        return configRepository
            .getNullStateCopy(product)?.let { sessionPhases: Map<String?, SessionPhases?> ->
                val isHatchPremiumMember = getSubscriberInfo.hasPremiumSubscription()
                selectCopy(isHatchPremiumMember, sessionPhases)
            }
    }
}
