/*
 * Mutable pair of an optional enabled flag and srId, read from JSON keys of the same names.
 */
package com.lornerel.lib.shadow.shared

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepScene(
    @Json(name = "enabled") var enabled: Boolean? = null,
    @Json(name = "srId") var srId: Long? = null
)
