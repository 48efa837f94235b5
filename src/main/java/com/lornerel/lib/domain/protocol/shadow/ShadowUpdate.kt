package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Update of a shadow, carrying its state with an optional version and timestamp.
 */
@JsonClass(generateAdapter = true)
data class ShadowUpdate<T>(
        @Json(name = "state")
        val state: ShadowState<T>,

        @Json(name = "version")
        var version: Long? = null,

        @Json(name = "timestamp")
        var timestamp: Long? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy leave it out.
     */
    var payload: String? = null
}
