/*
 * Analytics event kinds, each carrying the tag string sent to the engagement client.
 */
package com.lornerel.rest.feature.doomscroll.repository

enum class DoomscrollLogEvent(val logTag: String) {
    EnrollIn("phone_down_optin"),
    UpdateTime("phone_down_time_update"),
    BreachEvent("phone_down_breach"),
    OptOut("phone_down_optout"),
}
