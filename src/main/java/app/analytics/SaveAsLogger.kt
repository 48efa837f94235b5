@file:JvmName("SaveAsLogger")

package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

/**
 * Logs the "Save As" event to every provider not listed in [excludeFrom].
 */
fun AnalyticsTracker.logSaveAs(
    product: Product,
    routineType: RoutineType,
    vararg excludeFrom: String,
) {
    // Spreading forwards the caller's exclusions to the tracker unchanged.
    runLogByProvider(*excludeFrom) {
        logEvent(
            name = "Save As",
            properties = mapOf(
                "Product" to product.id,
                "Type" to routineType.value,
            ),
        )
    }
}
