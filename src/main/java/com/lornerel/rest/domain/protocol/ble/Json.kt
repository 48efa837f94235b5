/*
 * Carries an optional result string, IoT status, Wi-Fi status and network list; each absent JSON
 * key leaves its property null.
 */
package com.lornerel.rest.domain.protocol.ble

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Json(
    @com.squareup.moshi.Json(name = "result") val result: String? = null,
    @com.squareup.moshi.Json(name = "iotStatus") val iotStatus: IotStatus? = null,
    @com.squareup.moshi.Json(name = "wifiStatus") val wifiStatus: WiFiStatus? = null,
    @com.squareup.moshi.Json(name = "wifiNetworks") val wifiNetworks: List<Network>? = null
)
