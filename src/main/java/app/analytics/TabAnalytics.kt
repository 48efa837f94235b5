/*
 * Logs a "Tab Tapped" event naming the tapped tab and the product id fixed at construction.
 */
package app.analytics

import app.analytics.TabAnalytics.Tab
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public class TabAnalytics(
    private val analyticsManager: AnalyticsTracker,
    private val product: Product,
) {
    public fun logTabTapped(tab: Tab) {
        analyticsManager.runLogByProvider {
            logEvent(
                name = EVENT_TAB_TAPPED,
                properties =
                    mapOf(
                        TAB_TITLE to tab.toAnalyticsName(),
                        PRODUCT to product.id,
                    ),
            )
        }
    }

    public enum class Tab {
        Home,
        Library,
        Morning,
        Bedtime,
    }

    public companion object {
        private const val EVENT_TAB_TAPPED = "Tab Tapped"
        private const val TAB_TITLE = "Tab Title"
        private const val PRODUCT = "Product"
    }
}

/**
 * The analytics labels differ from the enum names: Home is sent as "Routine", Library as
 * "Explore", Morning as "Rise" and Bedtime as "Rest". Renaming an enum value therefore does not
 * change what is reported.
 */
private fun Tab.toAnalyticsName(): String {
    return when (this) {
        Tab.Home -> "Routine"
        Tab.Library -> "Explore"
        Tab.Morning -> "Rise"
        Tab.Bedtime -> "Rest"
    }
}
