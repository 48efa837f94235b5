/*
 * Logs a "See All" event with the product id and the content tag id. It uses the same property
 * keys as "Tag Tapped", so the two events can be compared per tag.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentTag

internal class RHBAnalyticsManagerLogSeeAllTapped(
    private val product: HBProduct,
    private val tag: ContentTag,
) : (HBAnalyticsProvider) -> Unit {

    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            "See All",
            mapOf(
                "Product" to product.id,
                "Tag Id" to tag.id,
            ),
        )
    }
}
