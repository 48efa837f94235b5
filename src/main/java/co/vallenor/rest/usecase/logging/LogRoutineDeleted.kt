/*
 * Logs a "Routine Deleted" analytics event. Both public log overloads reduce their input to a
 * nullable routine-type label and pass it to send. Send builds one event from the product id, that
 * label, the page view source's name and the edit phase's label.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import app.analytics.routineTypeLabel
import app.analytics.toLabel
import app.routine.BaseRoutine
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.content.EditPhaseType

/**
 * Logs the deletion of a routine (or of the routine behind a step), the same "Routine Deleted"
 * event the app version's RoutineDeletedLogger sends.
 */
class LogRoutineDeleted(private val analyticsManager: AnalyticsManager) {

    fun log(product: HBProduct, routine: BaseRoutine, phaseType: EditPhaseType, pageViewSource: PageViewSource) {
        send(product, routine.routineTypeLabel(), phaseType, pageViewSource)
    }

    /**
     * A null routineType is not dropped from the map; it goes out as a null "Routine Type"
     * property.
     */
    fun log(product: HBProduct, routineType: RoutineType?, phaseType: EditPhaseType, pageViewSource: PageViewSource) {
        send(product, routineType?.value, phaseType, pageViewSource)
    }

    private fun send(product: HBProduct, routineType: String?, phaseType: EditPhaseType, pageViewSource: PageViewSource) {
        analyticsManager.runLogByProvider {
            logEvent(
                name = "Routine Deleted",
                properties = mapOf(
                    "Product" to product.id,
                    "Routine Type" to routineType,
                    "Source" to pageViewSource.name,
                    "EditPhaseType" to phaseType.toLabel(),
                ),
            )
        }
    }
}
