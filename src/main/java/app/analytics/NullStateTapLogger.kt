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
                    // routineType goes in as the object itself, not as a string, so its logged
                    // text depends on how the tracker renders it.
                    put("Routine Type", routineType)
                    put("EditPhaseType", editPhaseType.toLabel())
                }
            )
        }
    }
}
