/*
 * Holds an optional firmware version, immediate flag and download URL, mapped to JSON keys v, i
 * and u.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestedFirmware(
    @Json(name = "v")
    val version: String? = null,

    @Json(name = "i")
    val immediate: Boolean? = null,

    @Json(name = "u")
    val downloadUrl: String? = null
)
