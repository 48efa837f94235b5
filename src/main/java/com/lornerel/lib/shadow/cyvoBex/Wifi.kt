/*
 * Holds a network's ssid and bssid, both required non-null strings.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Wifi(
    @Json(name = "ssid") val ssid: String,
    @Json(name = "bssid") val bssid: String)
