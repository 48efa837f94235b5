package app.syratra

import app.model.lorviren.LorviRenTagData
import paywall2.GetSubscriberInfo
import tags.GetTagData

internal class GetLorviRenTags(
    private val getTagData: GetTagData,
    private val getSubscriberInfo: GetSubscriberInfo
) {

    /**
     * Returns null when getTagData does; otherwise keeps tags matching the requested sentiment and
     * the subscriber's tier.
     */
    suspend operator fun invoke(tenured: Boolean, positive: Boolean): List<LorviRenTagData>? {
        val subInfo = getSubscriberInfo()
        return getTagData(tenured)
            ?.filter { tag ->
                if (positive) tag.sentiment.contains("Positive") else tag.sentiment.contains("Negative")
            }
            ?.filter { tag ->
                when (subInfo.isPremiumMember) {
                    // Any value other than true falls through to the Free tags.
                    true -> tag.subscriptionStatuses.contains("Premium")
                    else -> tag.subscriptionStatuses.contains("Free")
                }
            }
    }
}
