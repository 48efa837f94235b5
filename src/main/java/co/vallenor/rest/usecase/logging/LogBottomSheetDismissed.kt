/*
 * Logs a bottom-sheet dismissal, picking the event name from which sheet was closed and attaching
 * only the product id given at construction. log runs sendDismissedLog inside runLogByProvider
 * with an empty array, passing the block's provider receiver along.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import analytics.AnalyticsManager

class LogBottomSheetDismissed(
    private val analyticsManager: AnalyticsManager,
    private val product: HBProduct,
) {

    enum class BottomSheetDismissType {
        Upsell,
        AgeCollection
    }

    fun log(dismissType: BottomSheetDismissType) {
        analyticsManager.runLogByProvider(emptyArray()) {
            sendDismissedLog(dismissType, product, this)
        }
    }

    private fun sendDismissedLog(
        dismissType: BottomSheetDismissType,
        product: HBProduct,
        provider: HBAnalyticsProvider,
    ) {
        // The exhaustive when gives each dismiss type its own event name, for example
        // AgeCollection yields "Age Collection Bottom Sheet Dismissed". A new enum constant will
        // not compile until it gets a branch here.
        val eventName = when (dismissType) {
            BottomSheetDismissType.Upsell -> {
                "Upsell Bottom Sheet Dismissed"
            }

            BottomSheetDismissType.AgeCollection -> {
                "Age Collection Bottom Sheet Dismissed"
            }
        }

        val properties = buildMap<String, Any> {
            put("Product", product.id)
        }

        provider.logEvent(
            name = eventName,
            properties = properties
        )
    }
}
