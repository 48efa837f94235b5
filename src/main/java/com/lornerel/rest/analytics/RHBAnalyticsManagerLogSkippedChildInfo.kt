/*
 * Logs an event named "Add Child Info" with no properties, using one shared object instance for
 * every call.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal object RHBAnalyticsManagerLogSkippedChildInfo : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Add Child Info",
        )
    }
}
