/*
 * Holds one headphones scan result: required macAddress and rssi, an optional name, and JSON keys
 * matching the property names.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeadphonesScanResult(
        @Json(name = "macAddress") val macAddress: String,
        @Json(name = "name") val name: String?,
        @Json(name = "rssi") val rssi: Int
        )
