/*
 * Stateless singleton that, when invoked with a provider, logs the 'Touch Ring Tapping' event by
 * name only, with no properties.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

object LogOnboardingTouchRingTapping : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent("Touch Ring Tapping")
}
