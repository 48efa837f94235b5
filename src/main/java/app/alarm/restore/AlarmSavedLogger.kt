package app.alarm.restore

import app.tracking.AnalyticsTracker

/**
 * Tracks an event for when an alarm is created or updated.
 */
fun AnalyticsTracker.logAlarmSaved(
    paramsChanged: List<String>,
    enabled: Boolean? = null,
    sunriseEnabled: Boolean? = null,
    vararg excludeFrom: String,
) {
    // The map keeps null Enabled and Sunrise values. Providers in excludeFrom are passed on to
    // runLogByProvider.
    runLogByProvider(*excludeFrom) {
        logEvent(
            name = "Alarm Saved",
            properties = mapOf(
                "Parameter(s) Changed" to paramsChanged,
                "Enabled" to enabled,
                "Sunrise Enabled" to sunriseEnabled,
            ),
        )
    }
}
