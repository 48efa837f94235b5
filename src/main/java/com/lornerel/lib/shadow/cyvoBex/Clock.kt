/*
 * Nullable Int flags and Long brightness under JSON keys f and b, with no defaults.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Clock(
  @Json(name = "f")
  val flags: Int?,
  @Json(name = "b")
  val brightness: Long?
)
