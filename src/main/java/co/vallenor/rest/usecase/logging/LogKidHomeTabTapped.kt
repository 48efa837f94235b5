/*
 * Logs a "Tab Tapped" event for the kid home tabs, with the tab's display value as the only
 * property, through runLogByProvider with an empty array.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import analytics.AnalyticsManager

class LogKidHomeTabTapped(
    private val analyticsManager: AnalyticsManager,
) {

    /**
     * value is the string that gets logged, for example SCHEDULE_TAB sends "Schedule Tab".
     */
    enum class TabType(val value: String) {
        TOUCH_RING_TAB("Touch Ring Tab"),
        SCHEDULE_TAB("Schedule Tab")
    }

    fun log(tabType: TabType) {
        analyticsManager.runLogByProvider(emptyArray()) {
            sendTabLog(tabType, this)
        }
    }

    private fun sendTabLog(tabType: TabType, provider: HBAnalyticsProvider) {
        val properties = mapOf(
            "Tap Type" to tabType.value
        )

        provider.logEvent(
            name = "Tab Tapped",
            properties = properties
        )
    }
}
