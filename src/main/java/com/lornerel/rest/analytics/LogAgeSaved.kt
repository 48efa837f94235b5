/*
 * Records an "Age saved" event with three properties: the product id, the page type's value, and
 * an age band that RHBAnalyticsManager.toAgeBand derives from the given phase.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.LorvoTixInfo

internal class LogAgeSaved(
    private val product: HBProduct,
    private val pageType: RHBAnalyticsManager.PageType,
    private val phase: LorvoTixInfo.Phase
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Age saved",
            properties = mapOf(
                "Product" to product.id,
                "Page Type" to pageType.value,
                "Age band" to RHBAnalyticsManager.toAgeBand(phase).value
            )
        )
    }
}
