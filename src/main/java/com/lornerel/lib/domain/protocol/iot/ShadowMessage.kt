/*
 * Moshi-mapped envelope with an optional typed state, version and timestamp, plus a separately set
 * payload string.
 */
package com.lornerel.lib.domain.protocol.iot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShadowMessage<T>(
    @Json(name = "state") val state: T? = null,
    @Json(name = "version") val version: Long? = null,
    @Json(name = "timestamp") val timestamp: Long? = null,
) {
    /**
     * Declared outside the constructor, so the data class's equals, hashCode, copy and toString
     * ignore it.
     */
    var payload: String? = null
}
