/*
 * Logs a 'Play Next' event with the product id, the toggle action's toggleValue and the page type
 * value.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct

class LogPlayNextToggle(private val product: HBProduct, private val action: RHBAnalyticsManager.ToggleAction, private val pageType: RHBAnalyticsManager.PageType) : (HBAnalyticsProvider) -> Unit {

    /**
     * All three values come from constructor fields and are read only when invoke runs.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Play Next", mapOf(
            "Product" to product.id, "Action" to action.toggleValue, "Page Type" to pageType.value
        )
    )
}
