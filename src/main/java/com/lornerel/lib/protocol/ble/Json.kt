/*
 * Moshi envelope for device replies; every field is optional, and the wifiNetworks key fills
 * networks.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Json(
    val result: String? = null,
    val iotStatus: IotStatusImpl? = null,
    val wifiStatus: WiFiStatusImpl? = null,
    @com.squareup.moshi.Json(name = "wifiNetworks") val networks: List<NetworkImpl>? = null,
)
