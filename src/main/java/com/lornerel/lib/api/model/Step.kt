/*
 * API Step model; with generateAdapter set, Moshi uses StepJsonAdapter, where type and enabled are
 * required and the other fields default to null.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Step(
    @Json(name = "type") val type: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "color") val color: Color? = null,
    @Json(name = "sound") val sound: Sound? = null,
    @Json(name = "enabled") val enabled: Boolean
)
