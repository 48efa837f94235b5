/*
 * CalibrateResponse is the reply to CalibrateRequest: a payload carrying only a success flag, with
 * command defaulting to setCalibration.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalibrateResponse(
  override val payload: Payload,
  override val command: String = "setCalibration",
) : TypedCommand<CalibrateResponse.Payload>, CommandNamespace.ResponseNamespace {

  @JsonClass(generateAdapter = true)
  data class Payload(
    val success: Boolean,
  )
}
