package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

/**
 * Tracks events like this:
 * {
 *  "Event type": "Age Skipped",
 *  "properties": {
 *   "Product": <Product>,
 *  }
 * }
 *
 * @param product The product corresponding to this action.
 * @param excludeFrom The Analytics providers this event should exclude itself from logging to.
 */
fun AnalyticsTracker.logAgeSkipped(
    product: Product,
    vararg excludeFrom: String,
) {
    // Only the product is sent; the event has no age band or page type.
    runLogByProvider(*excludeFrom) {
        logEvent(
            "Age Skipped",
            mapOf(
                "Product" to product.id,
            ),
        )
    }
}
