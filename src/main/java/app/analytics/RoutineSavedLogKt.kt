package app.analytics

import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

/**
 * Tracks events like this:
 * {
 *   "Event type": "Routine Saved",
 *   "Properties": {
 *     "Product": <Product>,
 *     "Routine Type": <Routine Type>,
 *     "Action": <Action>,
 *     "Routine Name": <Routine Name>,
 *     "Parameter(s) Changed": <Set of changed Parameters>,
 *     "Age band": <Age band>,
 *     "EditPhaseType": <Edit Phase Type, if any>,
 *   }
 * }
 *
 * @param product The product performing this action.
 * @param routineType The type of routine that was edited.
 * @param routineAction The name of the routine action.
 * @param routineName The name of the routine.
 * @param paramsChanged The list of the parameter changed.
 * @param editPhaseType The phase associated with this action.
 * @param excludeFrom The Analytics providers this event should exclude itself from logging to.
 */
fun AnalyticsTracker.logRoutineSaved(
    product: Product,
    routineType: RoutineType? = null,
    routineAction: EditMode? = null,
    routineName: String? = null,
    paramsChanged: List<String>? = null,
    agePhase: AgePhase? = null,
    editPhaseType: EditPhaseType? = null,
    vararg excludeFrom: String,
) {
    runLogByProvider(*excludeFrom) {
        logEvent(
            "Routine Saved",
            buildMap {
                put("Product", product.id)
                put("Routine Type", routineType?.value)
                // EditMode's value string is sent, not the enum name.
                put("Action", routineAction?.value)
                put("Routine Name", routineName)
                // The list goes in as given, order and duplicates kept, or null.
                put("Parameter(s) Changed", paramsChanged)
                // ageBand() accepts a null agePhase, so an Age band is always sent.
                put("Age band", agePhase.ageBand().value)
                // Only added when an edit phase type is given
                editPhaseType?.let { put("EditPhaseType", it.toLabel()) }
            },
        )
    }
}
