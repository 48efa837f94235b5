/*
 * Lists the two kid home tabs, Favorites and Schedule.
 */
package com.lornerel.rest.feature.remote.kid.composables

enum class KidHomeSelectedTab {
    Favorites,
    Schedule,
}
