/*
 * Holds a required integer duration under key d and an optional start date under key s, both
 * mutable.
 */
package com.lornerel.lib.shadow.shared

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Timer(
    @Json(name = "d") var duration: Int,
    @Json(name = "s") var startDate: Date? = null
)
