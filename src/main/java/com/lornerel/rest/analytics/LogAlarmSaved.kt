/*
 * Records an "Alarm Saved" event carrying the names of the changed parameters, the enabled flag
 * and the sunrise flag.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider

internal class LogAlarmSaved(
    private val paramsChanged: List<String>?,
    private val enabled: Boolean?,
    private val colorStartsEarly: Boolean?
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Alarm Saved",
            properties = mapOf(
                "Parameter(s) Changed" to paramsChanged,
                "Enabled" to enabled,
                "Sunrise Enabled" to colorStartsEarly
            )
        )
    }
}
