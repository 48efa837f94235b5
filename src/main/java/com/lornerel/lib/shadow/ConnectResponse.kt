package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

/**
 * command defaults to "connect", so a response without a command key still parses.
 */
@JsonClass(generateAdapter = true)
data class ConnectResponse(
    override val payload: Payload,
    override val command: String = "connect"
) : TypedCommand<Payload>,  CommandNamespace.ResponseNamespace {
    override fun getNamespace(): String = TypedCommand.Defaults.namespace(this)

    @JsonClass(generateAdapter = true)
    data class Payload(val success: Boolean)
}
