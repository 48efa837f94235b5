/*
 * Groups a nullable Audio, Color and int flags under JSON keys a, c and f, with no defaults.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Preset(
    @Json(name = "a") val audio: Audio?,
    @Json(name = "c") val color: Color?,
    @Json(name = "f") val flags: Int?
)
