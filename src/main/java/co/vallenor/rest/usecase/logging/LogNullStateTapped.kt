/*
 * Sends one "Null State Tapped" analytics event through the analytics manager, tagged with the
 * product id, the routine type's value and the edit phase's label.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import app.analytics.toLabel
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.content.EditPhaseType

/**
 * Logs a tap on a moment's null-state card (no routine of that kind yet).
 */
class LogNullStateTapped(private val analyticsManager: AnalyticsManager) {
    /**
     * Each call logs one event, so two taps log two events.
     */
    fun log(product: HBProduct, routineType: RoutineType, editPhaseType: EditPhaseType) {
        analyticsManager.runLogByProvider {
            logEvent(
                "Null State Tapped",
                mapOf(
                    "Product" to product.id,
                    "Routine Type" to routineType.value,
                    "EditPhaseType" to editPhaseType.toLabel(),
                ),
            )
        }
    }
}
