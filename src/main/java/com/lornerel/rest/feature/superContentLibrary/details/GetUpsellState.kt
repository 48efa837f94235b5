/*
 * Emits an upsell state for a content's details screen each time the subscriber info flow emits.
 * mapLatest cancels a content fetch still running when newer subscriber info arrives, so only the
 * latest state is emitted. The result is non-null only for a user without premium viewing premium
 * content.
 */
package com.lornerel.rest.feature.superContentLibrary.details

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.paywall.GetSubscriberInfoWithOffering
import com.lornerel.rest.R
import kotlinx.coroutines.flow.mapLatest
import upsell.UpsellState

class GetUpsellState(
    private val getSubscriberInfoWithOffering: GetSubscriberInfoWithOffering,
    private val fetchSuperContent: FetchSuperContent
) {

    fun getUpsellState(id: ContentId?) = getSubscriberInfoWithOffering.subscriberInfoFlow
        .mapLatest { device ->
            val soundContent = id?.let { fetchSuperContent.fetchContent(it, SoundContent2::class) }
            // A null id, missing content or non-premium content all give null, as does a premium
            // user.
            if (!device.hasPremium && soundContent != null && soundContent.isPremium) {
                val title = soundContent.title
                // Eligibility for a free trial picks both strings, for example listen_for_free
                // with start_your_membership, or else listen_to with renew_your_membership.
                val upsellMessage = if (device.isEligibleForFreeTrial) {
                    StringSource.fromRes(R.string.listen_for_free, title)
                } else {
                    StringSource.fromRes(R.string.listen_to, title)
                }
                val buttonLabel = if (device.isEligibleForFreeTrial) {
                    R.string.start_your_membership
                } else {
                    R.string.renew_your_membership
                }
                UpsellState(upsellMessage, buttonLabel = StringSource.fromRes(buttonLabel))
            } else {
                null
            }
        }
}
