/*
 * Logs a "Timer" event with the product id, the formatted text of the timer action and the timer
 * duration.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.TimerAction
import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import java.util.concurrent.TimeUnit

internal class RHBAnalyticsManagerLogTimer(
    private val product: HBProduct,
    private val action: TimerAction,
    private val duration: Long,
) : (HBAnalyticsProvider) -> Unit {
    /**
     * The duration is read as seconds and converted to whole minutes, with the remainder dropped:
     * 150 gives 2, and 59 gives 0.
     */
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Timer",
            properties = mapOf(
                "Product" to product.id,
                "Action" to action.formatted,
                "Duration" to TimeUnit.SECONDS.toMinutes(duration),
            ),
        )
    }
}
