/*
 * Logs a "Deep Link Tapped" event whose properties are the link itself plus each query parameter
 * under its own name.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal class LogDeepLinkTapped(
    private val url: String,
    private val queryParams: List<Pair<String, String>>
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        val properties = mutableMapOf<String, String>("Deeplink" to url)
            .apply { putAll(queryParams) }
        provider.logEvent(name = "Deep Link Tapped", properties = properties)
    }
}
