/*
 * Moshi-serialisable record of an id, reason and status, each optional and defaulting to null.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Adhoc(
    public val id: Long? = null,
    public val reason: String? = null,
    public val status: String? = null,
)
