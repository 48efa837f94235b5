/*
 * Holds a duration and start date, serialized under the JSON keys d and s.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Timer(
    @Json(name = "d") val duration: Int,
    @Json(name = "s") val startDate: Date)
