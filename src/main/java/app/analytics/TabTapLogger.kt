/*
 * Logs a tab tap with the tab's text under the property key "Tap Type".
 */
package app.analytics

import app.tracking.AnalyticsTracker

class TabTapLogger(private val analyticsManager: AnalyticsTracker) {
    fun logTabTapped(tabType: TabType) {
        analyticsManager.runLogByProvider {
            logEvent(
                "Tab Tapped",
                mapOf("Tap Type" to tabType.value)
            )
        }
    }
    /**
     * Each tab carries the exact text sent with the event.
     */
    enum class TabType(val value: String) {
        TOUCH_RING_TAB("Touch Ring Tab"),
        SCHEDULE_TAB("Schedule Tab")
    }
}
