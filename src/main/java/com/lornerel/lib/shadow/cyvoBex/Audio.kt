/*
 * Nullable track and volume, both defaulting to null, carried under JSON keys t and v.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Audio(
  @Json(name = "t")
  val track: Int? = null,
  @Json(name = "v")
  val volume: Int? = null
)
