/*
 * Logs which bottom sheet the user dismissed, upsell or age collection. The event name is chosen
 * by the enum value, and both branches attach only the product id given at construction.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public class DismissAnalytics(
    private val analyticsManager: AnalyticsTracker,
    private val product: Product,
) {
    public fun logDismissed(dismissType: DismissType) {
        // Spreading an empty array passes no exclusions, the same as the argument-less
        // runLogByProvider calls in the other classes.
        analyticsManager.runLogByProvider(*emptyArray<String>()) {
            when (dismissType) {
                DismissType.Upsell ->
                    logEvent(EVENT_PREMIUM_SHEET_DISMISSED, mapOf(PRODUCT to product.id))
                DismissType.AgeCollection ->
                    logEvent(EVENT_AGE_COLLECTION_SHEET_DISMISSED, mapOf(PRODUCT to product.id))
            }
        }
    }

    public enum class DismissType {
        Upsell,
        AgeCollection,
    }

    public companion object {
        private const val PRODUCT = "Product"
        private const val EVENT_PREMIUM_SHEET_DISMISSED = "Upsell Bottom Sheet Dismissed"
        private const val EVENT_AGE_COLLECTION_SHEET_DISMISSED = "Age Collection Bottom Sheet Dismissed"
    }
}
