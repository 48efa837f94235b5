/*
 * A JSON-mapped pause request whose only field, command, defaults to "pause".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PauseRequest(
    val command: String = "pause"
) : CommandNamespace.RequestNamespace, Envelope<Unit>
