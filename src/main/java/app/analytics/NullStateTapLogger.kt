/*
 * Records a tap on a null state with the product id, the routine type's value and a label from the
 * edit phase type's toLabel.
 */
package app.analytics

import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

class NullStateTapLogger(private val analyticsManager: AnalyticsTracker) {
    fun logNullStateTapped(product: Product, routineType: RoutineType, editPhaseType: EditPhaseType) {
        analyticsManager.runLogByProvider {
            logEvent(
                "Null State Tapped",
                buildMap {
                    put("Product", product.id)
                    put("Routine Type", routineType.value)
                    put("EditPhaseType", editPhaseType.toLabel())
                }
            )
        }
    }
}
