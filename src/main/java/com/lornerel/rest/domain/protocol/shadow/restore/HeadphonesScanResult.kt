package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Defines values returned from headphones state while scanning via bluetooth for headphones.
 *
 * @property macAddress The macAddress of headphones discovered during the scan.
 * @property name The name of headphones discovered during the scan.
 * @property rssi The rssi of headphones discovered during the scan.
 */
@JsonClass(generateAdapter = true)
data class HeadphonesScanResult(
    @Json(name = "macAddress")
    val macAddress: String,
    @Json(name = "name")
    val name: String?,
    @Json(name = "rssi")
    val rssi: Int
)
