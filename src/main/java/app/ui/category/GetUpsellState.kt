/*
 * Turns the subscriber info stream into an upsell banner state for one content item, emitting null
 * whenever no banner applies.
 */
package app.ui.category

import app.content.usecase.FetchSuperContent
import app.ui.upsell.UpsellBannerState
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import paywall2.GetSubscriberInfoWithOffering

class GetUpsellState(
	private val subscriberInfoWithOffering: GetSubscriberInfoWithOffering,
	private val superContentFetcher: FetchSuperContent,
) {

	fun observeUpsellState(id: ContentId?): Flow<UpsellBannerState?> {
		// mapLatest cancels an unfinished content fetch when newer subscriber info arrives, so
		// only the latest info produces a result.
		return subscriberInfoWithOffering.subscriberInfoAsStream.mapLatest { info ->
			val sound = id?.let {
				superContentFetcher.fetchContent(it, SoundContent2::class)
			}
			// Premium members, a null id, missing content and hidden content all yield no banner.
			if (info.isHatchPremiumMember || sound == null || sound.hidden) return@mapLatest null
			val title = sound.title
			val text = if (info.hasNoExpirationDates) {
				StringSource.resource(
					R.string.listen_for_free,
					title
				)
			} else {
				StringSource.resource(
					R.string.listen_to,
					title
				)
			}
			val items = info.packages.map { it.toUpsellItem() }
			// With no packages there is nothing to offer, so the result is null; otherwise the
			// first package starts selected.
			val selected = items.firstOrNull() ?: return@mapLatest null
			UpsellBannerState(
				title = text, items, StringSource.resource(
					if (info.hasNoExpirationDates) R.string.start_your_membership
					else R.string.renew_your_membership
				), selected
			)
		}
	}
}
