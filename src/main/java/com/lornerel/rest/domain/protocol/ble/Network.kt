/*
 * Models one Wi-Fi network entry for Moshi JSON; every field has a default, so a missing key still
 * yields an instance.
 */
package com.lornerel.rest.domain.protocol.ble

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Network(
    @Json(name = "rssi")
    val rssi: Int = 0,
    @Json(name = "ssid")
    val ssid: String? = null,
    @Json(name = "bssid")
    val bssid: String? = null,
    @Json(name = "encryption")
    val encryption: String? = null,
    val isJoinNetworkEntry: Boolean = false,
)
