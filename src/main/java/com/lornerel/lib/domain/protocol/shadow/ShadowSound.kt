package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents the sound portion of the Shadow Object.
 */
@JsonClass(generateAdapter = true)
data class ShadowSound(
    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "v")
    val volume: Int? = null,

    @Json(name = "url")
    val url: String? = null,

    @Json(name = "mute")
    val mute: Boolean? = null,

    @Json(name = "until")
    val until: String? = null,

    @Json(name = "duration")
    val durationSecs: Int? = null,

    @Json(name = "ignoreVolume")
    val ignoreVolume: Boolean? = null
)
