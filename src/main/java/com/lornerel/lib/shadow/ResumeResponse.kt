/*
 * A resume reply carrying a required Payload, whose success flag defaults to true, and a command
 * defaulting to "resume".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResumeResponse(
    val payload: Payload,
    val command: String = "resume"
) : CommandNamespace.ResponseNamespace, Envelope<ResumeResponse.Payload> {
    @JsonClass(generateAdapter = true)
    data class Payload(
        val success: Boolean = true
    )
}
