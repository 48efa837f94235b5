/*
 * Nullable red, blue, green and intensity Ints plus white and rainbow flags; the keys "r" and "R"
 * differ only by case.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Color(
  @Json(name = "r")
  val red: Int? = null,
  @Json(name = "b")
  val blue: Int? = null,
  @Json(name = "g")
  val green: Int? = null,
  @Json(name = "i")
  val intensity: Int? = null,
  @Json(name = "W")
  val isWhite: Boolean? = null,
  @Json(name = "R")
  val isRainbow: Boolean? = null
)
