/*
 * Holds macAddress and years, plus a phase that defaults to null.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LorvoTixInfoApi(
  val macAddress: String,
  val years: Int,
  val phase: String? = null)
