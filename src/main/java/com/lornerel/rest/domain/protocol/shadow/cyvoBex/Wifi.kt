/*
 * Moshi-serialisable data holding a Wi-Fi network's ssid and bssid strings, both required.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Wifi(
    @Json(name = "ssid")
    val ssid: String,
    @Json(name = "bssid")
    val bssid: String,
)
