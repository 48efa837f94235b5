/*
 * Maps stored placement keys to a fixed set of placements.
 */
package com.lornerel.rest.contentCard.composables

enum class Placement(val value: String) {
    HomeTop("home_top") ,
    ForYou("for_you"),
    DoomscrollResult("doomscroll_result")
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive. Any unknown key returns null.
         */
        fun fromValue(value: String): Placement? {
            return Placement.entries.firstOrNull { it.value == value }
        }
    }
}
