/*
 * Disconnect reply carrying a success flag, with command defaulting to "disconnect" when the JSON
 * omits it.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisconnectResponse(
  override val payload: Payload,
  override val command: String = "disconnect"
) : TypedCommand<DisconnectResponse.Payload>, CommandNamespace.ResponseNamespace {

  @JsonClass(generateAdapter = true)
  data class Payload(val success: Boolean)
}
