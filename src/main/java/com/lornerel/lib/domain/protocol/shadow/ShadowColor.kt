package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents the color portion of the Shadow Object.
 */
@JsonClass(generateAdapter = true)
data class ShadowColor(
    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "i")
    val intensity: Int? = null,

    @Json(name = "until")
    val until: String? = null,

    @Json(name = "duration")
    val durationSecs: Int? = null,

    @Json(name = "r")
    val red: Int? = null,

    @Json(name = "b")
    val blue: Int? = null,

    @Json(name = "g")
    val green: Int? = null,

    @Json(name = "w")
    val white: Int? = null
)
