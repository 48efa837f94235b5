/*
 * Unlike the internal loggers here, this class is public and adds no event of its own. Each
 * invocation hands the provider straight to the wrapped function.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

// Delegates to the given log function
class LogByProviderOld(
    private val log: (HBAnalyticsProvider) -> Unit
) : (HBAnalyticsProvider) -> Unit {
    override fun invoke(provider: HBAnalyticsProvider) {
        log(provider)
    }
}
