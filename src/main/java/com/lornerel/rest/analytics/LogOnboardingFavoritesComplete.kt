/*
 * Sends one "Onboarding Favorites Complete" event, with no properties, to whatever provider the
 * object is invoked with.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal object LogOnboardingFavoritesComplete : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(name = "Onboarding Favorites Complete")
    }
}
