/*
 * Logs a "Tab Tapped" event carrying a display title and the product id. The event is built inside
 * the analytics manager's runLogByProvider block, through an extension on HBAnalyticsProvider.
 * Titles come from the tapped tab and, for the Home tab only, also from the product fixed at
 * construction.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.HBProduct.*
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider

class LogTabTapped(
    private val analyticsManager: AnalyticsManager,
    private val product: HBProduct,
) {
    fun log(tab: TabTapped) {
        analyticsManager.runLogByProvider {
            logTabTapped(tab)
        }
    }

    private fun HBAnalyticsProvider.logTabTapped(tab: TabTapped) {
        logEvent(
            "Tab Tapped",
            buildMap<String, Any> {
                put("Tab Title", tab.title())
                put("Product", product.id)
            },
        )
    }

    /**
     * The Home title splits by product: REST yields "Home" while GROW yields "Routine". Because
     * the inner when is used as a value, a new HBProduct entry will not compile until it is added
     * to a branch.
     */
    private fun TabTapped.title(): String {
        return when (this) {
            TabTapped.Home ->
                when (product) {
                    REST,
                    REST_PLUS,
                    REST_MINI,
                    REST_BABY,
                    RIOT,
                    RIOT_PLUS -> "Home"
                    GROW,
                    RESTORE,
                    RESTORE_IOT,
                    RESTORE_V4,
                    RESTORE_V5 -> "Routine"
                }
            TabTapped.Library -> "Explore"
            TabTapped.Consolidated -> "Consolidated"
            TabTapped.Schedule -> "Schedule"
            TabTapped.SleepHelp -> "Sleep Help"
        }
    }

    enum class TabTapped {
        Home,
        Library,
        Consolidated,
        Schedule,
        SleepHelp,
    }
}
