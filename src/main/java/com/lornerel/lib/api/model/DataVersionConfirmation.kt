/*
 * Models a data-version confirmation in which Moshi maps isSuccess to and from the JSON key
 * "success".
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataVersionConfirmation(
  val dataVersion: String,
  val macAddress: String,
  @Json(name = "success") val isSuccess: Boolean)
