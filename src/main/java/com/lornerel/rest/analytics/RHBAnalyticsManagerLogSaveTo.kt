/*
 * Logs a "Save To" event carrying the product id, the page type value and the routine type
 * converted by RHBAnalyticsManager.toAnalyticsValue. Unlike "Routine Saved", the routine type here
 * cannot be null, so the value is always converted.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.ObvaLorType

internal class RHBAnalyticsManagerLogSaveTo(
    private val product: HBProduct,
    private val pageType: RHBAnalyticsManager.PageType,
    private val routineType: ObvaLorType,
) : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Save To",
            properties = mapOf(
                "Product" to product.id,
                "Page Type" to pageType.value,
                "Routine Type" to with(RHBAnalyticsManager) { toAnalyticsValue(routineType) },
            ),
        )
    }
}
