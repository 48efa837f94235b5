/*
 * Logs a "Tapped Light tab" event with a single "Source" property, taken as given from the
 * constructor. Nothing converts or checks the string first.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal class RHBAnalyticsManagerLogTappedLightTab(
    private val source: String,
) : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            "Tapped Light tab",
            properties = mapOf(
                "Source" to source,
            ),
        )
    }
}
