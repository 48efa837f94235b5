/*
 * Connect command with a payload of mac, autoConnect and name; when the JSON omits command, the
 * generated adapter keeps the default "connect".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectRequest(
    override val payload: Payload,
    override val command: String = "connect"
) : TypedCommand<ConnectRequest.Payload>, CommandNamespace.RequestNamespace {

    @JsonClass(generateAdapter = true)
    data class Payload(
        val mac: String,
        val autoConnect: Boolean,
        val name: String
    )
}
