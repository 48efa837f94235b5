/*
 * Sends a Routine Deleted event with an empty exclusion list. logRoutineDeleted reduces a routine
 * to its type and hands off to logRoutineDeletedOfType, which builds the property map.
 */
package app.analytics

import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

class RoutineDeletedLogger(
    private val analyticsManager: AnalyticsTracker,
) {

    fun logRoutineDeleted(
        product: Product,
        routine: BaseRoutine,
        editPhaseType: EditPhaseType,
        page: ScreenSourceId,
    ) {
        // routineTypeOf may return null, and the event then records a null Routine Type.
        logRoutineDeletedOfType(product, routine.routineTypeOf(), editPhaseType, page)
    }

    fun logRoutineDeletedOfType(
        product: Product,
        routineType: RoutineType?,
        editPhaseType: EditPhaseType,
        page: ScreenSourceId,
    ) {
        // The empty spread excludes no provider; unlike the other loggers, callers cannot pass
        // exclusions here.
        analyticsManager.runLogByProvider(*emptyArray()) {
            logEvent(
                name = "Routine Deleted",
                properties = buildMap {
                    put("Product", product.id)
                    // Stores the RoutineType value, as Routine Saved does, and may
                    // be null.
                    put("Routine Type", routineType?.value)
                    // Source records the screen the delete came from.
                    put("Source", page.getSourceName())
                    // Uses the same label mapping as Routine Saved, so both events report matching
                    // phase names.
                    put("EditPhaseType", editPhaseType.toLabel())
                },
            )
        }
    }
}
