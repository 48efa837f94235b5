/*
 * Forget request carrying a mac, with command defaulting to "forget" when omitted.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForgetRequest(
  override val payload: Payload,
  override val command: String = "forget"
) : TypedCommand<ForgetRequest.Payload>, CommandNamespace.RequestNamespace {

  @JsonClass(generateAdapter = true)
  data class Payload(val mac: String)
}
