package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem

/**
 * The 'Related Content Tap' event is sent when a user taps a related content item
 */
class LogRelatedContentTapped(private val product: HBProduct, private val contentItem: ContentItem?) : (HBAnalyticsProvider) -> Unit {

    /**
     * A null contentItem still produces the Content ID key, with a null value, so the event is
     * never dropped.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Related Content Tap", mapOf(
            "Product" to product.id, "Content ID" to contentItem?.id
        )
    )
}
