/*
 * Records a "Content Selected" event for a required content item. It sends the product id, the
 * item's id, the amplitude value of its type and its tag ids.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem

internal class LogContentSelected(
    private val product: HBProduct,
    private val contentItem: ContentItem
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Content Selected",
            properties = mapOf(
                "Product" to product.id,
                "Content ID" to contentItem.id,
                "Content Type" to contentItem.type?.amplitudeValue,
                "Tag Ids" to contentItem.tagIds
            )
        )
    }
}
