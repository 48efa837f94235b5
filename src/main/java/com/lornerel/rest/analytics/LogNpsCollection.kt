/*
 * Records an "NPS Collection" event whose only property is the value of the given NPS response.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal class LogNpsCollection(
    private val response: RHBAnalyticsManager.NPSResponse
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "NPS Collection",
            properties = mapOf("NPS Response" to response.value)
        )
    }
}
