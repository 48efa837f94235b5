package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

/**
 * The result of a forget request.
 *
 * @param payload The forgetting result.
 * @param command The command this response corresponds to, i.e. `forget`.
 */
@JsonClass(generateAdapter = true)
data class ForgetResponse(
        override val payload: Payload,
        override val command: String = "forget",
) : TypedCommand<ForgetResponse.Payload>, CommandNamespace.ResponseNamespace {
    /**
     * The forgetting result.
     *
     * @param success True if forgetting was successful, or false otherwise.
     */
    @JsonClass(generateAdapter = true)
    data class Payload(
            val success: Boolean
    )
}
