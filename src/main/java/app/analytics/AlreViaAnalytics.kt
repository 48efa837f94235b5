/*
 * Logs a "Bedtime Reminder Saved" event when a reminder is saved. The event carries the reminder's
 * enabled flag, product id, formatted days and time. These properties are built inside the
 * tracker's runLogByProvider block, which supplies logEvent.
 */
package app.analytics

import app.common.DaySchedule
import app.formatting.format
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.model.AlreVia

class AlreViaAnalytics(private val analyticsManager: AnalyticsTracker) {

    fun logReminderSaved(reminder: AlreVia) {
        analyticsManager.runLogByProvider {
            val eventProperties =
                mapOf(
                    KEY_ENABLED to reminder.enabled,
                    KEY_PRODUCT to reminder.product.id,
                    KEY_DAYS to DaySchedule(reminder.days).format(),
                    KEY_TIME to "${reminder.hour.format(2)}:${reminder.minute.format(2)}",
                )

            logEvent(name = EVENT_REMINDER_SAVED, properties = eventProperties)
        }
    }

    private companion object {
        const val EVENT_REMINDER_SAVED = "Bedtime Reminder Saved"
    }
}

private const val KEY_ENABLED = "Enabled"
private const val KEY_PRODUCT = "Product"
private const val KEY_DAYS = "Days of week"
private const val KEY_TIME = "Time"
