package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * State of a shadow, holding the desired and the reported content.
 * Both may be missing, so both are nullable.
 */
@JsonClass(generateAdapter = true)
data class ShadowState<T>(
        @Json(name = "desired")
        val desired: T? = null,

        @Json(name = "reported")
        val reported: T? = null
)
