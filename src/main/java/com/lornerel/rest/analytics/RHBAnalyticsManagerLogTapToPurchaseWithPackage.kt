/*
 * Logs a "Tap to Purchase" event with the product id, the raw package type string and the page
 * source. The page source is turned into its analytics string by the toAnalytics extension defined
 * in RHBAnalyticsManagerKt.kt.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.usecase.PageViewSource

internal class RHBAnalyticsManagerLogTapToPurchaseWithPackage(
    private val product: HBProduct,
    private val packageType: String,
    private val pageViewSource: PageViewSource,
) : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            "Tap to Purchase",
            properties = mapOf(
                "Product" to product.id,
                "Package Type" to packageType,
                "Source" to pageViewSource.toAnalytics(),
            ),
        )
    }
}
