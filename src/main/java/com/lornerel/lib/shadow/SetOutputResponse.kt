/*
 * Response to a setOutput command, reporting success; command defaults to "setOutput" when the
 * JSON omits it.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SetOutputResponse(
  override val payload: Payload,
  override val command: String = "setOutput",
) : TypedCommand<SetOutputResponse.Payload>,
  CommandNamespace.ResponseNamespace {
  @JsonClass(generateAdapter = true)
  public data class Payload(
    public val success: Boolean,
  )
}
