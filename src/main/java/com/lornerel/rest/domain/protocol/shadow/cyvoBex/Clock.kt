/*
 * Holds the clock part of the shadow JSON: flags under "f" and brightness under "b".
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Clock(
    @Json(name = "f") val flags: Int?,
    @Json(name = "b") val brightness: Int?
)
