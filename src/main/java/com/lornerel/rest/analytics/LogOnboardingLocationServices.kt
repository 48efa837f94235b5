/*
 * Logs an "Onboarding Location Services" event whose single "Action" property is "Allow" when
 * isGranted is true and "Deny" otherwise.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal class LogOnboardingLocationServices(
    private val isGranted: Boolean
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Onboarding Location Services",
            properties = if (isGranted) mapOf("Action" to "Allow") else mapOf("Action" to "Deny")
        )
    }
}
