/*
 * CalibrateRequest is a command whose typed payload carries a value, mac and preview flag, with
 * command defaulting to setCalibration.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalibrateRequest(
  override val payload: Payload,
  override val command: String = "setCalibration",
) : TypedCommand<CalibrateRequest.Payload>, CommandNamespace.RequestNamespace {

  @JsonClass(generateAdapter = true)
  data class Payload(
    val value: Int,
    val mac: String,
    val preview: Boolean
  )
}
