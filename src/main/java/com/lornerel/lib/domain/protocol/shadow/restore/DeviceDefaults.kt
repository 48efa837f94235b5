/*
 * Holds four optional values, two Int and two Long, that Moshi maps to JSON, with volume and
 * intensity under the short keys "v" and "i".
 */
package com.lornerel.lib.domain.protocol.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class DeviceDefaults(
    @Json(name = "v")
    val volume: Int? = null,
    @Json(name = "i")
    val intensity: Int? = null,
    @Json(name = "colorId")
    val colorId: Long? = null,
    @Json(name = "soundId")
    val soundId: Long? = null
)
