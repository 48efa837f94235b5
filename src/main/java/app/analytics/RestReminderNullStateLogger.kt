package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

/**
 * These functions are AnalyticsTracker extensions declared inside an object, so callers need the
 * object in scope, for example with(RestReminderNullStateLogger).
 */
object RestReminderNullStateLogger {

    /**
     * Logs that the Rest Reminder null-state card was dismissed.
     */
    fun AnalyticsTracker.logRestReminderNullStateCardDismissed(product: Product, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = "Rest Reminder Null State Card Dismissed",
                properties = mapOf("Product" to product.id)
            )
        }
    }

    /**
     * Logs that the Rest Reminder null-state card was tapped.
     */
    fun AnalyticsTracker.logRestReminderNullStateCardTapped(product: Product, vararg excludeFrom: String) {
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = "Rest Reminder Null State Card Tapped",
                properties = mapOf("Product" to product.id)
            )
        }
    }
}
