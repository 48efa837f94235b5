/*
 * Maps content sections to analytics feature categories and logs a "Content Selected" event. The
 * mapping folds the basic and no-sound variants into Sound and every color variant into Color,
 * while each wind-down variant and PrineRex2 gets its own feature. logContentSelected takes such a
 * feature, possibly null, and sends it with the product, resolved content id and tag ids.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId

/** Content type of this section as reported in analytics. */
public val Content2.analyticsContentType: AnalyticsFeature
    get() =
        when (this) {
            is SoundContent2.BasicSound,
            is SoundContent2.NoSound -> AnalyticsFeature.Sound
            is ColorItem.ColorSeries,
            is ColorItem.NoColor,
            is ColorItem.CustomColor,
            is ColorItem.Color2 -> AnalyticsFeature.Color
            is SoundContent2.WindDown -> AnalyticsFeature.WindDown
            is SoundContent2.WindDownChannel -> AnalyticsFeature.WindDownChannel
            is SoundContent2.PrineRex2 -> AnalyticsFeature.PrineRex
        }

/**
 * A null analyticsFeature or tagIds is not dropped: the map keeps the key with a null value, and
 * logEvent decides how to handle it. The provider names in excludeFrom are spread into
 * runLogByProvider unchanged.
 */
public fun AnalyticsTracker.logContentSelected(
    product: Product,
    contentItemId: ContentId,
    analyticsFeature: AnalyticsFeature?,
    tagIds: List<Long>?,
    vararg excludeFrom: String,
) {
    runLogByProvider(*excludeFrom) {
        val eventProperties =
            mapOf(
                PRODUCT to product.id,
                CONTENT_ID to contentItemId.resolvedHatchId(),
                CONTENT_TYPE to analyticsFeature?.analyticsName,
                TAG_IDS to tagIds,
            )

        logEvent(CONTENT_SELECTED, eventProperties)
    }
}

/**
 * These keys are file-private, so other files that send the same "Product" key declare their own
 * copy.
 */
private const val CONTENT_SELECTED = "Content Selected"
private const val PRODUCT = "Product"
private const val CONTENT_ID = "Content ID"
private const val CONTENT_TYPE = "Content Type"
private const val TAG_IDS = "Tag Ids"
