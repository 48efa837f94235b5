package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

/**
 * A scan request.
 *
 * @param payload The scan request parameters.
 * @param command The command this request corresponds to, i.e. `scan`.
 */
@JsonClass(generateAdapter = true)
data class ScanRequest(
        override val payload: Payload,
        override val command: String = "scan",
) : TypedCommand<ScanRequest.Payload>, CommandNamespace.RequestNamespace {
    /**
     * The scan request parameters.
     *
     * @param limit The scan limit.
     * @param timeout The scan timeout.
     * @param nameMatch The name to match, if any.
     */
    @JsonClass(generateAdapter = true)
    data class Payload(
            val limit: Int = 0,
            val timeout: Int = 0,
            val nameMatch: String? = null
    )
}
