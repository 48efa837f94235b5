/*
 * Records a "Featured Content Tap" event that pairs the product id with the id of the tapped
 * content item.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem

internal class LogFeaturedContentTapped(
    private val product: HBProduct,
    private val contentItem: ContentItem?
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Featured Content Tap",
            properties = mapOf(
                "Product" to product.id,
                "Content ID" to contentItem?.id
            )
        )
    }
}
