/*
 * Stateless singleton that logs the 'Push Notification Tapped' event with an explicitly empty
 * property map.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

object LogPushNotificationTapped : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent("Push Notification Tapped", emptyMap())
}
