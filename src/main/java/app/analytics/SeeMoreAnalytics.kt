/*
 * Logs a "See More Tapped" event with the product id, the routine type's value, a Color or Sound
 * label for the content and the edit phase label. The routine type may be null; in that case the
 * "Routine Type" key stays in the map with a null value.
 */
package app.analytics

import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public class SeeMoreAnalytics(private val analyticsManager: AnalyticsTracker) {
    public fun logSeeMoreTapped(
        product: Product,
        routineType: RoutineType?,
        editPhaseType: EditPhaseType,
        content: AmplitudeNightlightMode,
    ) {
        analyticsManager.runLogByProvider(*emptyArray<String>()) {
            val eventProperties =
                mapOf(
                    PRODUCT to product.id,
                    ROUTINE_TYPE to routineType?.value,
                    CONTENT_TYPE to content.toAnalyticsName(),
                    EDIT_PHASE_TYPE to editPhaseType.toLabel(),
                )

            logEvent(EVENT_SEE_MORE_TAPPED, eventProperties)
        }
    }

    private companion object {
        const val EVENT_SEE_MORE_TAPPED = "See More Tapped"
        const val PRODUCT = "Product"
        const val ROUTINE_TYPE = "Routine Type"
        const val CONTENT_TYPE = "Content Type"
        const val EDIT_PHASE_TYPE = "EditPhaseType"
    }
}

/**
 * This when has no else branch and must cover every AmplitudeNightlightMode, so a new mode needs a
 * label here before the file compiles.
 */
private fun AmplitudeNightlightMode.toAnalyticsName(): String {
    return when (this) {
        AmplitudeNightlightMode.Color -> "Color"
        AmplitudeNightlightMode.Sound -> "Sound"
    }
}
