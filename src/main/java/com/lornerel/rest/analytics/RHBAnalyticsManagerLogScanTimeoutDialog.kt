/*
 * Logs a "Scan Timeout Viewed" event with no properties, using one shared object instance for
 * every call.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal object RHBAnalyticsManagerLogScanTimeoutDialog : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent("Scan Timeout Viewed")
    }
}
