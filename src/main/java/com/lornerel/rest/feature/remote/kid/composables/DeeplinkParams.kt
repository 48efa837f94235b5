/*
 * Holds the optional targets a deeplink can carry, such as a nav tab, page, component or home tab;
 * every field may be null.
 */
package com.lornerel.rest.feature.remote.kid.composables

import obleza.NavTab

data class DeeplinkParams(
    val bottomNavigationTab: NavTab?,
    val contentType: String?,
    val libraryPageId: String?,
    val componentId: String?,
    val homeTab: TabParam?,
) {
    enum class TabParam(val value: String) {
        TouchRing("touch-ring"),
        Schedule("schedule"),
        Player("player"),
        ;

        companion object {
            /**
             * The match is exact and case-sensitive, so "schedule" gives Schedule, while
             * "Schedule", null or any unknown text gives null.
             */
            fun fromValue(value: String?) = TabParam.entries.firstOrNull { it.value == value }
        }
    }
}
