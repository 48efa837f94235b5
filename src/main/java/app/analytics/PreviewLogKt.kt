package app.analytics

import co.vallenor.rest.usecase.logging.PageType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

/**
 * Tracks events like this:
 * {
 *   "Event type": "Preview Content",
 *   "properties": {
 *     "Content ID": <Content ID>,
 *     "Product": <Product>,
 *     "Age band": <Age band>,
 *     "Page Type": <Page Type>,
 *   }
 * }
 *
 * @param [pageType] What screen this preview was opened from.
 * @param [excludeFrom] The Analytics providers this event should exclude itself from logging to.
 */
fun logPreview(
    analyticsTracker: AnalyticsTracker,
    product: Product,
    contentId: ContentId,
    pageType: PageType,
    agePhase: AgePhase?,
    vararg excludeFrom: String,
) {
    // The spread re-expands excludeFrom so the private vararg gets the same provider names in
    // order.
    analyticsTracker.runPreviewLog(
        product,
        contentId,
        pageType,
        agePhase,
        *excludeFrom,
    )
}

/**
 * Tracks events like this:
 * {
 *   "Event type": "Preview Content",
 *   "properties": {
 *     "Content ID": <Content ID>,
 *     "Product": <Product>,
 *     "Age band": <Age band>,
 *     "Page Type": <Page Type>,
 *   }
 * }
 *
 * @param [pageType] What screen this preview was opened from.
 * @param [excludeFrom] The Analytics providers this event should exclude itself from logging to.
 */
private fun AnalyticsTracker.runPreviewLog(
    product: Product,
    contentId: ContentId,
    pageType: PageType,
    agePhase: AgePhase?,
    vararg excludeFrom: String,
) {
    // An empty excludeFrom means no provider is excluded.
    runLogByProvider(*excludeFrom) {
        // ageBand() is called even on a null agePhase, so "Age band" is always sent. Content ID
        // uses resolvedHatchId rather than the raw id.
        logEvent(
            "Preview Content",
            mapOf(
                "Product" to product.id,
                "Content ID" to contentId.resolvedHatchId(),
                "Page Type" to pageType.value,
                "Age band" to agePhase.ageBand().value,
            ),
        )
    }
}
