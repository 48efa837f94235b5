/*
 * Declares the API-side color record that Moshi maps from short JSON keys (r, b, g, i, w) to named
 * properties, where only id is required and every other property defaults to null.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Color(
    @Json(name = "id")
    val id: Long,
    @Json(name = "until")
    val until: String? = null,
    @Json(name = "duration")
    val duration: Int? = null,
    @Json(name = "r")
    val red: Int? = null,
    @Json(name = "b")
    val blue: Int? = null,
    @Json(name = "g")
    val green: Int? = null,
    @Json(name = "i")
    val intensity: Int? = null,
    @Json(name = "w")
    val white: Int? = null,
)
