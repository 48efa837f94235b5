/*
 * A pause reply carrying a required Payload, whose success flag defaults to true, and a command
 * defaulting to "pause".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PauseResponse(
    val payload: Payload,
    val command: String = "pause"
) : CommandNamespace.ResponseNamespace, Envelope<PauseResponse.Payload> {
    @JsonClass(generateAdapter = true)
    data class Payload(
        val success: Boolean = true
    )
}
