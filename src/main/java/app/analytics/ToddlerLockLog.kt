/*
 * Adds an extension on AnalyticsTracker that logs a toddler lock setting with the product id, the
 * schedule mode's type and an age band.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

fun AnalyticsTracker.logToddlerLock(
    toddlerLockType: NightlightScheduleMode,
    product: Product,
    agePhase: AgePhase?,
    vararg excludeFrom: String
) {
    // The spread operator forwards the caller's excludeFrom strings to runLogByProvider; with none
    // given, it is called the same way as in the other loggers.
    runLogByProvider(*excludeFrom) {
        logEvent(
            "Toddler Lock",
            mapOf(
                "Product" to product.id,
                "Settings" to toddlerLockType.type,
                "Age band" to agePhase.ageBand().value
            )
        )
    }
}
