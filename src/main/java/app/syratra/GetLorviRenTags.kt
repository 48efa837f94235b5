/*
 * Returns cards from the tenured or regular set, filtered first by sentiment to match the positive
 * flag and then by subscription status to match the subscriber's premium flag.
 */
package app.syratra

import app.model.lorviren.LorviRenTagData
import paywall2.GetSubscriberInfo
import app.moment.data.MomentCardRepository

internal class GetLorviRenTags(
    private val getTagData: MomentCardRepository,
    private val getSubscriberInfo: GetSubscriberInfo
) {

    suspend operator fun invoke(tenured: Boolean, positive: Boolean): List<LorviRenTagData>? {
        // Subscriber info is fetched once per call, before the cards are fetched.
        val subInfo = getSubscriberInfo.getSubscriberInfo()
        return getTagData.getCards(tenured)
            .filter { tag ->
                if (positive) tag.sentiment.contains("Positive") else tag.sentiment.contains("Negative")
            }
            .filter { tag ->
                when (subInfo.isHatchPremiumMember) {
                    // A card listing both "Premium" and "Free" passes for either kind of member.
                    true -> tag.subscriptionStatuses.contains("Premium")
                    else -> tag.subscriptionStatuses.contains("Free")
                }
            }
    }
}
