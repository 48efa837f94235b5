/*
 * Models the disconnect command: a payload carrying a mac string, and a command name that defaults
 * to "disconnect".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisconnectRequest(
    override val payload: Payload,
    override val command: String = "disconnect"
) : TypedCommand<DisconnectRequest.Payload>, CommandNamespace.RequestNamespace {
    /**
     * Uses TypedCommand's namespace implementation.
     */
    override val namespace: String get() = super<TypedCommand>.namespace
    @JsonClass(generateAdapter = true)
    data class Payload(val mac: String)
}
