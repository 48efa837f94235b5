/*
 * Holds device battery, firmware and retry data under short JSON keys; every property is optional
 * and null by default.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceInfo(
    @Json(name = "b") val battery: Int? = null,
    @Json(name = "f") val firmware: String? = null,
    @Json(name = "fR") val firmwareRetries: Int? = null,
    val powerStatus: Int? = null
)
