package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.entity.content.ContentItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sound content of a shadow.
 */
@JsonClass(generateAdapter = true)
data class SoundContent(
        val id: Long? = null,
        @Json(name = "v")
        val volume: Int? = null,
        val url: String? = null,
        val mute: Boolean? = null,
        @Json(name = "until")
        val _until: String? = null,
        val duration: Int? = null,
        val enabled: Boolean? = null,
        val ignoreVolume: Boolean? = null,
        /** The library item of [id], loaded by the state reducer; never read from or written to JSON. */
        @Transient
        val contentItem: ContentItem? = null
)
