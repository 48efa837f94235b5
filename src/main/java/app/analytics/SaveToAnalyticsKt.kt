/*
 * Logs a "Save To" event whose properties are the product id and the value strings of the given
 * ScreenName and RoutineKind. The provider names in excludeFrom are spread into runLogByProvider.
 */
package app.analytics

import app.routine.RoutineKind
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public fun AnalyticsTracker.logSaveTo(
    product: Product,
    pageType: ScreenName,
    routineType: RoutineKind,
    vararg excludeFrom: String,
) {
    runLogByProvider(*excludeFrom) {
        val eventProperties =
            mapOf(
                PRODUCT_KEY to product.id,
                PAGE_TYPE to pageType.value,
                ROUTINE_TYPE to routineType.value,
            )

        logEvent(SAVE_TO, eventProperties)
    }
}

private const val SAVE_TO = "Save To"
private const val PRODUCT_KEY = "Product"
private const val PAGE_TYPE = "Page Type"
private const val ROUTINE_TYPE = "Routine Type"
