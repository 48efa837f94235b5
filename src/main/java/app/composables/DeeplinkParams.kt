/*
 * Carries the destination parsed from a deep link: a bottom tab that defaults to Home, optional
 * content, category and subcategory IDs, and an optional home tab.
 */
package app.composables

import obleza.NavTab

data class DeeplinkParams(
    val bottomNavigationTab: NavTab? = NavTab.Home,
    val contentType: String? = null,
    val categoryId: String? = null,
    val subcategoryId: String? = null,
    val homeTab: HomeTab? = null,
) {
    enum class HomeTab(
        val value: String,
    ) {
        TouchRing("touch-ring"),
        Schedule("schedule"),
        Player("player"),
        ;

        companion object {
            /**
             * Compares the raw string exactly, case included. For example, "schedule" returns
             * Schedule, while "Schedule", null or an unknown string returns null.
             */
            fun findByValue(value: String?): HomeTab? {
                return values().toList().find { it.value == value }
            }
        }
    }
}
