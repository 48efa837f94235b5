/*
 * Turns a saved reminder into a 'Bedtime Reminder Saved' event that reports its product, enabled
 * flag, selected days and time.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.entity.AlreVia
import com.lornerel.lib.util.toDays
import com.lornerel.rest.util.zeroPad

/**
 * The 'Bedtime Reminder Saved' event is sent when a user saves their bedtime reminder
 */
class LogReminderSaved(private val reminder: AlreVia) : (HBAnalyticsProvider) -> Unit {

    /**
     * 'Days of week' converts reminder.days with toDays and keeps getSelectedInitials. 'Time'
     * joins hour and minute with a colon, each passed through zeroPad(2).
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Bedtime Reminder Saved", mapOf(
            "Product" to reminder.product.id,
            "Enabled" to reminder.enabled,
            "Days of week" to reminder.days.toDays().getSelectedInitials(),
            "Time" to "${reminder.hour.zeroPad(2)}:${reminder.minute.zeroPad(2)}"
        )
    )
}
