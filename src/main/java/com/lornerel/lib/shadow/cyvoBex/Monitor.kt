/*
 * Holds seven nullable values (two booleans, two strings, three ints) under short JSON keys; each
 * defaults to null, so any key may be left out.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Monitor(
    @Json(name = "LTP") val lampToPhone: Boolean? = null,
    @Json(name = "PTL") val phoneToLamp: Boolean? = null,
    @Json(name = "PIP") val phoneIp: String? = null,
    @Json(name = "PP") val phonePort: Int? = null,
    @Json(name = "LIP") val lampIp: String? = null,
    @Json(name = "LP") val lampPort: Int? = null,
    @Json(name = "v") val volume: Int? = null
)
