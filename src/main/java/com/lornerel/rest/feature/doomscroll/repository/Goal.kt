/*
 * Goal choices, each with the day count that setGoal stores.
 */
package com.lornerel.rest.feature.doomscroll.repository

enum class Goal(val days: Int) {
    Five(5),
    Three(3),
    Mindfulness(7),
    NotSet(7)
}
