/*
 * Logs a 'Remote Displayed' event with the product id and the optional MAC address given at
 * construction.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct

class LogRemoteDisplayed(private val product: HBProduct, private val macAddress: String?) : (HBAnalyticsProvider) -> Unit {

    /**
     * A null macAddress stays in the map as a null-valued key.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Remote Displayed", mapOf(
            "Product" to product.id, "MAC Address" to macAddress
        )
    )
}
