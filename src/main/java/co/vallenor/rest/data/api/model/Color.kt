/*
 * Describes a colour entry whose fields are all optional and default to null; the JSON keys r, b,
 * g, i and w map onto the spelled-out channel properties.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class Color(
        val id: Long? = null,
        val contentfulId: String? = null,

        val until: String? = null,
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

        val ignore: Boolean? = null
)
