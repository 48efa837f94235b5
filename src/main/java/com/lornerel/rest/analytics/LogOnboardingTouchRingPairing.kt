/*
 * Stateless singleton that, when invoked with a provider, logs the 'Touch Ring Pairing' event by
 * name only, with no properties.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

object LogOnboardingTouchRingPairing : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent("Touch Ring Pairing")
}
