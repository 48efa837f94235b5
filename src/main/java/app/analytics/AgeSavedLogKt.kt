package app.analytics

import co.vallenor.rest.usecase.logging.PageType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

/**
 * Tracks events like this:
 * {
 *  "Event type": "Age saved",
 *  "properties": {
 *   "Product": <Product>,
 *   "Age band": <Age band>,
 *   "Page Type": <Page Type>
 *  }
 * }
 *
 * @param product The product corresponding to this action.
 * @param pageType Indicate where the user came from
 * @param excludeFrom The Analytics providers this event should exclude itself from logging to.
 */
fun AnalyticsTracker.logAgeSaved(
    product: Product,
    pageType: PageType,
    phase: AgePhase,
    vararg excludeFrom: String,
) {
    // phase is non-null here, so the Age band always comes from a real phase. All three properties
    // are always sent.
    runLogByProvider(*excludeFrom) {
        logEvent(
            "Age saved",
            mapOf(
                "Product" to product.id,
                "Page Type" to pageType.value,
                "Age band" to phase.ageBand().value,
            ),
        )
    }
}
