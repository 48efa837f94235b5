/*
 * Nullable buttons and duration Ints under JSON keys b and d, with no defaults.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ButtonMask(
  @Json(name = "b")
  val buttons: Int?,
  @Json(name = "d")
  val duration: Int?
)
