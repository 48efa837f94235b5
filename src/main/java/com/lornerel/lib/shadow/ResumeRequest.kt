/*
 * A JSON-mapped resume request whose only field, command, defaults to "resume".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResumeRequest(
    val command: String = "resume"
) : CommandNamespace.RequestNamespace, Envelope<Unit>
