/*
 * Sends one analytics event when the edit routine button is tapped, carrying the product id and
 * the mode label from editModeLabel.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

class EditRoutineLogger(private val analyticsManager: AnalyticsTracker) {
    fun logEditRoutineButtonTapped(product: Product, action: EditMode2) {
        // No exclusion strings are passed, unlike logToddlerLock, which forwards its own.
        analyticsManager.runLogByProvider {
            logEvent(
                "Edit Routine Button Tapped",
                buildMap {
                    put("Product", product.id)
                    put("Type", editModeLabel(action))
                }
            )
        }
    }
}
