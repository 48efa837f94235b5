/*
 * Logs a "Tab Tapped" event with the tab title, unchanged, and the product id. Unlike the other
 * product-taking loggers here, the constructor takes the title before the product.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct

internal class RHBAnalyticsManagerLogTapTapped(
    private val tabTitle: String,
    private val product: HBProduct,
) : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            "Tab Tapped",
            properties = mapOf(
                "Tab Title" to tabTitle,
                "Product" to product.id,
            ),
        )
    }
}
