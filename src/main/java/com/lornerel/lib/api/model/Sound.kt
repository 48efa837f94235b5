/*
 * Models a JSON sound record in which id and volume are required and the other fields become null
 * when their keys are missing.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated Moshi adapter maps the JSON key v to volume, while every other key matches its
 * property name.
 */
@JsonClass(generateAdapter = true)
data class Sound(
    @Json(name = "id") val id: Long,
    @Json(name = "v") val volume: Int,
    @Json(name = "url") val url: String? = null,
    @Json(name = "until") val until: String? = null,
    @Json(name = "duration") val duration: Int? = null,
    @Json(name = "ignoreVolume") val ignoreVolume: Boolean? = null
)
