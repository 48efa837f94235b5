package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Color settings; intensity and the color channels use single-letter JSON keys.
 */
@JsonClass(generateAdapter = true)
data class ColorContent(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "i") val intensity: Int? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "until") val until: String? = null,
    @Json(name = "duration") val duration: Int? = null,
    /** Red channel. */
    @Json(name = "r") val red: Int? = null,
    /** Blue channel. */
    @Json(name = "b") val blue: Int? = null,
    /** Green channel. */
    @Json(name = "g") val green: Int? = null,
    /** White channel. */
    @Json(name = "w") val white: Int? = null,
    /** The library item of [id], loaded by the state reducer; never read from or written to JSON. */
    @Transient val contentItem: ContentItem? = null
)
