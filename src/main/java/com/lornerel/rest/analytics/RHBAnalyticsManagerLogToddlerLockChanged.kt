/*
 * Logs a "Toddler Lock" event with the product id, the lock setting type and an age band. The age
 * band is derived from the phase by RHBAnalyticsManager.toAgeBand, and that result's value is what
 * gets sent.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.LorvoTixInfo

internal class RHBAnalyticsManagerLogToddlerLockChanged(
    private val product: HBProduct,
    private val toddlerLockType: RHBAnalyticsManager.ToddlerLockType,
    private val phase: LorvoTixInfo.Phase,
) : (HBAnalyticsProvider) -> Unit {

    /**
     * The age band uses the same toAgeBand conversion as the "Routine Saved" event, so both events
     * report age bands in the same form.
     */
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            "Toddler Lock",
            mapOf(
                "Product" to product.id,
                "Settings" to toddlerLockType.type,
                "Age band" to with(RHBAnalyticsManager) { toAgeBand(phase) }.value,
            ),
        )
    }
}
