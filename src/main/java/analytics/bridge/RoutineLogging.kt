package analytics.bridge

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import mapping.toAlarmType
import quiz.RestoreAlarmChoice

/**
 * Extension function for AnalyticsTracker to log onboarding routine events.
 * Nothing is logged when the routine maps to no action.
 * 
 * @param product The product being set up
 * @param routine The selected routine
 * @param ignored Provider keys to exclude from this logging call
 */

fun AnalyticsTracker.logOnboardingRoutine(
    product: Product,
    routine: RestoreAlarmChoice,
    vararg ignored: String
) {
    // A routine with no alarm type or action logs nothing.
    val action = routine.toAlarmType()?.action ?: return
    // Providers named in ignored are skipped. The event carries the product id and the action.
    runLogByProvider(*ignored) {
        logEvent(
            "Onboarding Routine Selected",
            mapOf("Product" to product.id, "Action" to action)
        )
    }
}
