/*
 * Models the connect response: a payload with a success flag, and a command name that defaults to
 * "connect".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectResponse(
    override val payload: Payload,
    override val command: String = "connect"
) : TypedCommand<ConnectResponse.Payload>,  CommandNamespace.ResponseNamespace {
    /**
     * Resolves namespace explicitly through TypedCommand's implementation.
     */
    override val namespace: String get() = super<TypedCommand>.namespace

    @JsonClass(generateAdapter = true)
    data class Payload(val success: Boolean)
}
